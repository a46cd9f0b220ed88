// Part of the host stand-in (Robolectric): what the tests and the start run need before the app
// runs on this machine. MediaPlayer gets a MediaInfo for every source, which the host asks for,
// and the stand-in game server starts once, on the port that the game.api.url setting names.
package com.aldevan.host;

import com.aldevan.server.GameServer;

import java.io.IOException;
import java.net.URI;

import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

public final class Host {
    private static GameServer server;

    private Host() {
    }

    public static synchronized GameServer prepare() throws IOException {
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            public ShadowMediaPlayer.MediaInfo get(DataSource dataSource) {
                // Every source plays 1000 ms with no preparation delay, whatever its real length.
                return new ShadowMediaPlayer.MediaInfo(1000, 0);
            }
        });
        if (server == null) {
            server = GameServer.start(URI.create(System.getProperty("game.api.url")).getPort());
        }
        return server;
    }
}
