/*
 * Binds an array of missions to list rows for an ArrayAdapter. Each getView call inflates a fresh
 * row from the layout and collects its child views into a MissionHolder stored as the row's tag.
 * It then applies the title font and fills the views from the mission at that position through
 * setViewData. The context must be an Activity, because its layout inflater is used.
 */
package com.aldevan.mission;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldevan.R;

public class MissionListAdapter extends ArrayAdapter<Mission> {
    Context context;
    int layoutResourceId;
    /**
     * Kept alongside the array passed to ArrayAdapter; setViewData reads missions from it by
     * position.
     */
    Mission data[] = null;

    public MissionListAdapter(Context context, int layoutResourceId, Mission[] data) {
        super(context, layoutResourceId, data);

        this.setNotifyOnChange(true);

        this.layoutResourceId = layoutResourceId;
        this.context = context;
        this.data = data;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = null;

        // A new row is inflated on every call, and convertView is not used.
        try {
            LayoutInflater inflater = ((Activity)this.context).getLayoutInflater();
            row = inflater.inflate(this.layoutResourceId, parent, false);

            Typeface godfatherFont = Typeface.createFromAsset(this.context.getAssets(), "fonts/thegodfather.ttf");

            MissionHolder holder = new MissionHolder();
            holder.bullet = (ImageView)row.findViewById(R.id.bullet);
            holder.txtExp = (TextView)row.findViewById(R.id.mission_exp_label);
            holder.thumbImage = (ImageView)row.findViewById(R.id.mission_thumb);
            holder.txtTitle = (TextView)row.findViewById(R.id.mission_title_label);
            holder.txtMoney = (TextView)row.findViewById(R.id.mission_money_label);
            holder.txtStatus = (TextView)row.findViewById(R.id.mission_status_label);

            holder.txtTitle.setTypeface(godfatherFont);

            row.setTag(holder);

            setViewData(holder, position);
        } catch (NullPointerException e) {
            row = null;
        }

        return row;
    }

    /**
     * Fills the text fields from data[position]; experience and money rewards are shown as plain
     * decimal integers.
     */
    private void setViewData(MissionHolder holder, int position) {
        Mission mission = this.data[position];

        holder.txtTitle.setText(mission.getName());
        holder.txtExp.setText(Integer.toString(mission.getRewardExperience()));
        holder.txtMoney.setText(Integer.toString(mission.getRewardMoney()));

        // Active and solved missions are marked; every other status shows as available.
        switch (mission.getStatus()) {
            case Mission.STATUS_ACTIVE:
                holder.txtStatus.setTextColor(Color.rgb(45, 125, 40));
                holder.txtStatus.setText("Active");
                break;

            case Mission.STATUS_SOLVED:
                // Only solved rows change the bullet; since every row is freshly inflated, the
                // others keep the layout's default image.
                holder.bullet.setBackgroundResource(R.drawable.ic_bullet);
                holder.txtStatus.setTextColor(Color.rgb(40, 65, 50));
                holder.txtStatus.setText("Solved");
                break;

            default:
                holder.txtStatus.setTextColor(Color.BLACK);
                holder.txtStatus.setText("Available");
        }
    }

    /**
     * References to one row's child views, attached to that row as its tag.
     */
    private static class MissionHolder {
        ImageView bullet;
        ImageView thumbImage;
        TextView txtExp;
        TextView txtTitle;
        TextView txtMoney;
        TextView txtStatus;
    }
}
