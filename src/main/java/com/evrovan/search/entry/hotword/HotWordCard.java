/*
 * Card view that shows hot words in a two-column grid of eight cells per page, and lets the user
 * search a word, page through the list, open a fixed page or switch the card off. Pages come from
 * the HotWordRepository singleton through fetchPage, which answers through onGet with the words
 * and a cursor just past them. The card redraws the grid and keeps that cursor in indexCur. The
 * refresh button asks for the page starting at indexCur, while attaching and change notices ask
 * again for the page ending at indexCur, so the visible page is redrawn in place. The card
 * observes the repository only while attached to a window.
 */
package com.evrovan.search.entry.hotword;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.evrovan.app.stats.DataSend;
import com.evrovan.base.SwitcherRegistry;
import com.evrovan.base.SwitcherState;
import com.evrovan.base.VideoPlayerInterface;
import com.evrovan.base.view.dlg.list.DialogListClickItem;
import com.evrovan.base.view.dlg.list.SelectListBottomDialog;
import com.evrovan.night.widget.NightImageView;
import com.evrovan.night.widget.NightLinearLayout;
import com.evrovan.search.result.SogouSearchActivity;
import com.evrovan.webview.R;
import com.taltevel.common.util.ListUtils2;
import com.taltevel.common.util.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

public class HotWordCard extends NightLinearLayout implements VideoPlayerInterface<List<HotWord>>,HotWordObserver {

    public static final boolean ENABLE = true;

    private Context mContext = null;
    private GridLayout hotWordContainer;

    /**
     * Serves as both the number of grid cells and the page size asked of the repository; with two
     * columns this is four rows.
     */
    private final int pageNum = 8;
    /**
     * Cursor from the last onGet: the index just past the last word shown. It stays 0 until the
     * first page arrives.
     */
    private int indexCur = 0;

    public HotWordCard(Context context) {
        this(context, null);
    }

    public HotWordCard(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HotWordCard(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        // The layout must be inflated into this view before initView runs, or the findViewById
        // lookups below would find nothing.
        LayoutInflater.from(mContext).inflate(R.layout.card_hot_word, this, true);
        initView();
    }

    public void initView() {
        findViewById(R.id.hot_word_card_title).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logs the title click, then opens a fixed page in the search activity.
                DataSend.sendLogPair("2","401");
                SogouSearchActivity.openUrl(getContext(), "http://news.example/top.php?tab=news&pid=YOUR_PID#news", 0);
            }
        });
        findViewById(R.id.hot_word_card_refresh_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                DataSend.sendLogPair("2","402");
                // Asks for the page that starts at the stored cursor; when too few words remain,
                // the repository wraps back to the start.
                nextPage();

            }
        });
        findViewById(R.id.hot_word_card_more_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                DialogListClickItem more = new DialogListClickItem(1, "关闭卡片");
                ArrayList<DialogListClickItem> list = new ArrayList<DialogListClickItem>();
                list.add(more);
                // The cast requires the card to live in an Activity context; the menu has a single
                // item, and its id 1 is matched below.
                SelectListBottomDialog.showMenuDialog((Activity) getContext(), list,
                        new SelectListBottomDialog.MenuClickListener() {

                            @Override
                            public void onItemSelected(int position) {

                                switch (position) {
                                    case 1:
                                        DataSend.sendLogPair("2", "403");
                                        // The card is closed by turning the registered
                                        // hot_word_card switcher off; this view does not remove
                                        // itself.
                                        SwitcherRegistry.get("hot_word_card").setSwitcherState(SwitcherState.OFF);
                                        break;
                                    default:
                                        break;
                                }
                            }

                            @Override
                            public void onDismiss() {

                            }

                            @Override
                            public void onCancel() {

                            }

                        });
            }
        });

        hotWordContainer = (GridLayout) findViewById(R.id.gl_hot_word);
    }

    /**
     * Rebuilds the grid from scratch for one page; a null or empty list leaves it blank.
     */
    private void refreshHotWords(List<HotWord> lists) {
        if (hotWordContainer != null) {

            hotWordContainer.removeAllViews();

            if(ListUtils2.isEmpty(lists))
               return;

            int col = 2;
            // Rounds the word count up to whole rows of two, then turns rows into cells capped at
            // pageNum. For example, 5 words give (4.9/2)+1 = 3 rows, so 6 cells; 8 words give 8
            // cells; 9 words give 5 rows, 10 cells, capped to 8.
            int rowCount = (int) ((lists.size() - 0.1f) / col) + 1;
            rowCount = Math.min(rowCount * col,pageNum);
            for (int i = 0; i < rowCount; ++i) {
                int column = i % col;
                int row = i / col;
                HotWord data = null;
                // Cells past the end of the list get a null word and become invisible
                // placeholders, so the last row keeps its shape.
                if (i < lists.size()) {
                    data = lists.get(i);
                }

                View view = createGiftView(i+1, data);
                addGridLayoutView(hotWordContainer, view, column, row);
            }
        }
    }

    /**
     * Builds one grid cell for a word, or a blank placeholder when the word is null.
     */
    private View createGiftView(int pos, @Nullable final HotWord hotWord) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_card_hot_word, null);
        NightImageView imgView = (NightImageView) itemView.findViewById(com.video.R.id.icon);

        TextView name = (TextView) itemView.findViewById(R.id.name);
        if(hotWord!=null) {
            if (hotWord.isTagged())
                imgView.setVisibility(View.VISIBLE);
            else
                imgView.setVisibility(View.GONE);

            name.setVisibility(VISIBLE);
            name.setText(hotWord.getWord());

            itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    DataSend.sendLogPair("2","400");
                    // Tapping a filled cell logs the tap and starts a search for that word.
                    SogouSearchActivity.gotoSearch(getContext(), hotWord.getWord(),
                            327);
                }
            });
        }else{
            // INVISIBLE rather than GONE keeps the empty cell taking up space in its row.
            imgView.setVisibility(View.INVISIBLE);
            name.setVisibility(INVISIBLE);
        }

        return itemView;
    }


    /**
     * Both specs carry weight 1.0, and the nominal width of 1 lets the weights, not the content,
     * share out the row width between the columns.
     */
    void addGridLayoutView(GridLayout gridLayout, View view, int column, int row) {
        final int dividerWidth = getItemDividerWidth();
        GridLayout.Spec spec1 = GridLayout.spec(row, 1.0f);
        GridLayout.Spec spec2 = GridLayout.spec(column, 1.0f);
        GridLayout.LayoutParams param = new GridLayout.LayoutParams(spec1, spec2);
        param.width = 1;
        param.height = GridLayout.LayoutParams.WRAP_CONTENT;
        // Only the second column gets a left margin, twice the 12dp divider width, which forms the
        // gap between the columns.
        if (column > 0) {
            param.leftMargin = dividerWidth * 2;
        }
        gridLayout.addView(view, param);
    }


    private int getItemDividerWidth() {
        return ScreenUtils.dipToPx(12.0f);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        curPage();
        HotWordRepository.getInstance().registerObserver(this);
    }

    private void nextPage(){
        HotWordRepository.getInstance().fetchPage(indexCur,pageNum,this);
    }

    /**
     * indexCur points just past the shown page, so stepping back pageNum fetches that same page
     * again. On the first attach indexCur is 0, and max keeps the start at 0.
     */
    private void curPage(){
        int cursor = Math.max(indexCur-pageNum,0);
        HotWordRepository.getInstance().fetchPage(cursor,pageNum,this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        HotWordRepository.getInstance().unregisterObserver(this);
    }

    @Override
    public void onDataChanged() {
        curPage();
    }

    @Override
    public void onGet(@Nullable List<HotWord> data, int cursor) {
        refreshHotWords(data);
        this.indexCur = cursor;
    }
}
