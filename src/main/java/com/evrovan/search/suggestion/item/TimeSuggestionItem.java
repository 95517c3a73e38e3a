/*
 * Shows the current time as a suggestion row, either local or for a GMT offset sent by the server.
 * parse adds time and time_type to the base fields. bindDesc calls getDisplayTime, which builds a
 * Calendar for now, optionally shifts its zone and formats it with formatTime. Validation is
 * skipped, so every parsed time item survives create, and the icon is fixed.
 */
package com.evrovan.search.suggestion.item;

import android.content.Context;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrovan.webview.R;
import com.taltevel.common.imagecache.target.RecyclingImageView;

import java.util.Calendar;
import java.util.TimeZone;

import org.json.JSONObject;

public class TimeSuggestionItem extends SuggestionItem {

    private String timeType = "";
    private String time = "";

    public TimeSuggestionItem(int type) {
        super(type);
    }

    public void setTimeType(String timeType) {
        this.timeType = timeType;
    }

    /**
     * Returns null for any timeType other than "0" or "1", or if formatting throws. For "1", time
     * is appended to "GMT", so "+8" yields the zone GMT+8; an ID the platform does not recognise
     * falls back to GMT.
     */
    public String getDisplayTime() {
        try {
            if (timeType.equals("0")) {
                // 本地
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(System.currentTimeMillis());
                return formatTime(calendar);
            } else if (timeType.equals("1")) {
                // 其他时区
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(System.currentTimeMillis());
                // Changing the zone keeps the instant, so the fields formatTime reads move to the
                // target zone's wall clock.
                calendar.setTimeZone(TimeZone.getTimeZone("GMT" + getTime()));
                return formatTime(calendar);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private String formatTime(Calendar calendar) {
        // Produces hour, minute and second followed by 点, 分 and 秒, then the weekday and two-digit
        // month and day in parentheses, following the pattern HH点mm分ss秒(EE MM月dd日).
        StringBuilder builder = new StringBuilder();
        builder.append(DateFormat.format("HH", calendar));
        builder.append("点");
        builder.append(DateFormat.format("mm", calendar));
        builder.append("分");
        builder.append(DateFormat.format("ss", calendar));
        builder.append("秒(");
        builder.append(DateFormat.format("EE", calendar));
        builder.append(" ");
        builder.append(DateFormat.format("MM", calendar));
        builder.append("月");
        builder.append(DateFormat.format("dd", calendar));
        builder.append("日)");
        return builder.toString();
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    @Override
    protected void parse(JSONObject json) {
        try {
            super.parse(json);
            setTime(json.optString("time"));
            setTimeType(json.optString("time_type"));

        } catch (Exception e) {
        }
    }

    @Override
    protected boolean isValid() {
        // Always valid, so create keeps an item even with an empty title or summary.
        return true;
    }

    @Override
    public View getView(Context context) {
        this.context = context;
        View v = LayoutInflater.from(context).inflate(R.layout.suggestion_item_pinzhuan_new, null, false);
        RecyclingImageView icon = ((RecyclingImageView) v.findViewById(R.id.suggestion_icon));
        loadIcon(icon);
        TextView title = ((TextView) v.findViewById(R.id.suggestion_sugg));
        bindTitle(title);
        TextView desp = ((TextView) v.findViewById(R.id.suggestion_desp));
        bindDesc(desp);
        TextView action = ((TextView) v.findViewById(R.id.suggestion_action));
        ImageView action_icon = (ImageView) v.findViewById(R.id.im_suggestion_action);
        bindAction(action, action_icon);
        v.findViewById(R.id.suggestion_item_content).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleClick(TimeSuggestionItem.this);
            }
        });
        return v;
    }

    @Override
    protected void loadIcon(RecyclingImageView icon) {
        // Fixed time drawable; pic and pic1 are ignored.
        icon.setImageResource(R.drawable.sugg_new_time);
    }

    @Override
    protected void bindDesc(TextView desp) {
        // The time is the prominent 16sp line; if getDisplayTime returns null, the text is left as
        // inflated.
        desp.setTextSize(16);
        desp.setTextColor(context.getResources().getColor(R.color.suggestion_new_answer));
        if (getDisplayTime() != null) {
            desp.setText(getDisplayTime());
        }
    }
}
