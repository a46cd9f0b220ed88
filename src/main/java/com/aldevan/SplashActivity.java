package com.aldevan;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.aldevan.api.ApiAdapter;
import com.aldevan.api.ApiException;

/**
 * The launcher: a stored user's session is checked with the server; without one the login window
 * shows, and from it the registration window.
 */
public class SplashActivity extends Activity {

	private AlertDialog window;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		ApplicationResolver.setAppContext(this);

		if (ApplicationResolver.getCurrentUser() != null) {
			ApiAdapter.validateSession();
		} else {
			showLoginWindow();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		ApplicationResolver.setAppContext(this);
	}

	public void showLoginWindow() {
		final View view = showWindow(R.layout.alert_login);
		view.findViewById(R.id.login_button).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				try {
					ApiAdapter.loginUser(text(view, R.id.login_nickname), text(view, R.id.login_password));
					window.dismiss();
				} catch (ApiException e) {
					Helper.showToastLong(e.getMessage());
				}
			}
		});
		view.findViewById(R.id.login_registration).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showRegisterWindow();
			}
		});
	}

	private void showRegisterWindow() {
		final View view = showWindow(R.layout.alert_register);
		view.findViewById(R.id.register_button).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String password = text(view, R.id.register_password);
				if (!password.equals(text(view, R.id.register_confirm_password))) {
					Helper.showToastLong("The passwords differ");
					return;
				}
				try {
					ApiAdapter.registerUser(text(view, R.id.register_email), password, text(view, R.id.register_nickname));
					window.dismiss();
				} catch (ApiException e) {
					Helper.showToastLong(e.getMessage());
				}
			}
		});
		view.findViewById(R.id.register_back).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showLoginWindow();
			}
		});
	}

	private View showWindow(int layout) {
		if (window != null) {
			window.dismiss();
		}
		View view = getLayoutInflater().inflate(layout, null);
		window = new AlertDialog.Builder(this).setView(view).setCancelable(false).show();
		return view;
	}

	private static String text(View view, int id) {
		return ((EditText) view.findViewById(id)).getText().toString();
	}

	/**
	 * Signed in: on to the main screen.
	 */
	public void finishActivity() {
		startActivity(new Intent(this, MainActivity.class));
		finish();
	}

	/**
	 * Shows the splash again, which asks for a login while no user is stored.
	 */
	public void restartActivity() {
		if (window != null) {
			window.dismiss();
		}
		finish();
		startActivity(new Intent(this, SplashActivity.class));
	}
}
