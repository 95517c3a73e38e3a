/*
 * Holds the views of a vote row: the title, read count, two options with their progress bars and
 * result texts, and the layouts for choosing and for showing results. The fields are public so
 * binding code can fill them directly. All lookups happen once, in the constructor.
 */
package com.evrovan.weixintopic.read.adapter.holder;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrovan.weixintopic.read.adapter.NewsAdapter;
import com.evrovan.weixintopic.vote.NumProgressBar;
import com.video.R;

public class VoteHolder extends Holder {

    public TextView title;
    public TextView readNumText;
    public TextView option1Text;
    public TextView option2Text;
    public NumProgressBar progressBar1;
    public NumProgressBar progressBar2;
    public TextView option1ResultText;
    public TextView option2ResultText;

    public LinearLayout voteSelectLayout;
    public LinearLayout voteResultLayout;

    public VoteHolder(View convertView, NewsAdapter adapter) {
        // The value 10 is passed to Holder's constructor unchanged, together with the row view and
        // the adapter.
        super(convertView, adapter, 10);

        // The title id comes from com.video.R while the other ids come from com.evrovan.webview.R.
        // Switching the R class changes which id is looked up.
        title = (TextView) convertView.findViewById(R.id.title);

        // These ids are resolved through the webview R class. An id that is absent from the
        // inflated layout leaves its field null.
        readNumText = (TextView) convertView.findViewById(com.evrovan.webview.R.id.read_num);
        option1Text = (TextView) convertView.findViewById(com.evrovan.webview.R.id.option1);
        option2Text = (TextView) convertView.findViewById(com.evrovan.webview.R.id.option2);
        progressBar1 = (NumProgressBar) convertView.findViewById(com.evrovan.webview.R.id.num_progress_bar1);
        progressBar2 = (NumProgressBar) convertView.findViewById(com.evrovan.webview.R.id.num_progress_bar2);
        option1ResultText = (TextView) convertView.findViewById(com.evrovan.webview.R.id.option_result1);
        option2ResultText = (TextView) convertView.findViewById(com.evrovan.webview.R.id.option_result2);
        // The select layout and the result layout are kept as separate fields so that binding code
        // can switch between choosing an option and showing results.
        voteSelectLayout = (LinearLayout) convertView.findViewById(com.evrovan.webview.R.id.vote_select_layout);
        voteResultLayout = (LinearLayout) convertView.findViewById(com.evrovan.webview.R.id.vote_result_layout);
    }
}
