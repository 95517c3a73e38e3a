package com.evrovan.reader.tts;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evrovan.activity.src.binding.TtsSelectActivityBinding;
import com.evrovan.activity.src.binding.TtsSelectItemBinding;
import com.evrovan.app.prefs.ReaderPrefs;
import com.evrovan.base.BaseActivity;
import com.evrovan.tts.TTSUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Lets the user pick the voice that reads search results and news aloud. The voices come from the
 * "tts_select_conf" asset (a json array of {name, mode}); without it the five voices of the
 * offline engine are offered. The choice is stored under ReaderPrefs.KEY_VOICE_MODE_IN_NEWS.
 */
public class TTSSelectActivity extends BaseActivity {

    static class Voice {
        final String name;
        final int mode;

        Voice(String name, int mode) {
            this.name = name;
            this.mode = mode;
        }
    }

    private final List<Voice> voices = new ArrayList<Voice>();
    private int selectedMode;
    private TtsSelectActivityBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = TtsSelectActivityBinding.inflate(LayoutInflater.from(this), null, false);
        setContentView(binding.getRoot());
        initTitle();
        voices.addAll(loadVoices(TTSUtils.loadTtsConfFromAsserts()));
        selectedMode = ReaderPrefs.getInstance().getInt(ReaderPrefs.KEY_VOICE_MODE_IN_NEWS, TTSUtils.MODE_NVSHENG);
        binding.voiceList.setLayoutManager(new LinearLayoutManager(this));
        binding.voiceList.setAdapter(new VoiceAdapter());
    }

    private void initTitle() {
        TextView title = new TextView(this);
        title.setText("语音选择");
        title.setTextSize(17);
        title.setGravity(Gravity.CENTER);
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        title.setPadding(padding, padding, padding, padding);
        title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithDefaultAnim();
            }
        });
        binding.titleBarContainer.addView(title, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    static List<Voice> loadVoices(String conf) {
        List<Voice> list = new ArrayList<Voice>();
        try {
            JSONArray array = new JSONArray(conf);
            for (int i = 0; i < array.length(); i++) {
                JSONObject voice = array.optJSONObject(i);
                if (voice != null && voice.has("name") && voice.has("mode")) {
                    list.add(new Voice(voice.optString("name"), voice.optInt("mode")));
                }
            }
        } catch (Exception e) {
            list.clear();
        }
        if (list.isEmpty()) {
            list.add(new Voice("智能", TTSUtils.MODE_ZHINENG));
            list.add(new Voice("女声", TTSUtils.MODE_NVSHENG));
            list.add(new Voice("男声", TTSUtils.MODE_NANSHENG));
            list.add(new Voice("萝莉", TTSUtils.MODE_LUOLI));
            list.add(new Voice("汪仔", TTSUtils.MODE_WANGZAI));
        }
        return list;
    }

    void select(int mode) {
        selectedMode = mode;
        ReaderPrefs.getInstance().putInt(ReaderPrefs.KEY_VOICE_MODE_IN_NEWS, mode);
        binding.voiceList.getAdapter().notifyDataSetChanged();
    }

    private class VoiceHolder extends RecyclerView.ViewHolder {
        final TtsSelectItemBinding item;

        VoiceHolder(TtsSelectItemBinding item) {
            super(item.getRoot());
            this.item = item;
        }
    }

    private class VoiceAdapter extends RecyclerView.Adapter<VoiceHolder> {
        @Override
        public VoiceHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new VoiceHolder(TtsSelectItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
        }

        @Override
        public void onBindViewHolder(VoiceHolder holder, int position) {
            final Voice voice = voices.get(position);
            holder.item.nameText.setText(voice.name);
            holder.item.selectedIcon.setVisibility(voice.mode == selectedMode ? View.VISIBLE : View.INVISIBLE);
            holder.item.getRoot().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    select(voice.mode);
                }
            });
        }

        @Override
        public int getItemCount() {
            return voices.size();
        }
    }
}
