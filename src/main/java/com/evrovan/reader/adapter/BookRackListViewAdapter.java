/*
 * Feeds a RecyclerView bookshelf shown in either cover mode or list mode. Adapter position 0 is a
 * header and positions 1 to n hold books. The last position is an add-book tile, or an empty view
 * when there are no books. setData may put a newbie-gift placeholder item first. getItemViewType
 * maps position and mode to six type codes, createHolder builds a holder for each code, and
 * onBindViewHolder hands each holder its book, or null, plus an index. NovelSpaceItemDecoration
 * pads cover-mode tiles by column.
 */
package com.evrovan.reader.adapter;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.evrovan.app.SogouConstants;
import com.evrovan.app.prefs.ReaderPrefs;
import com.evrovan.app.prefs.SogouPrefs;
import com.evrovan.reader.NovelInfoDataManager;
import com.evrovan.reader.bookrack.BookRackBaseHolder;
import com.evrovan.reader.bookrack.BookRackCoverAddHolder;
import com.evrovan.reader.bookrack.BookRackCoverListHolder;
import com.evrovan.reader.bookrack.BookRackEmptyHolder;
import com.evrovan.reader.bookrack.BookRackHeaderHolder;
import com.evrovan.reader.bookrack.BookRackListAddHolder;
import com.evrovan.reader.bookrack.BookRackListHolder;
import com.evrovan.search.card.item.NovelItem;
import com.evrovan.share.LoginManager;
import com.evrovan.webview.R;
import com.evrovan.weixintopic.read.adapter.ListBaseAdapter;
import com.taltevel.common.util.ScreenUtils;
import com.taltevel.common.util.ListUtils2;

import java.util.HashMap;
import java.util.List;

public class BookRackListViewAdapter extends ListBaseAdapter<NovelItem> {

    /**
     * The position most recently passed to getItemViewType.
     */
    private int lastPosition;//最近一个item的位置
    private Context context;
    private BookRackListAddHolder listAddHolder;
    private BookRackListHolder listHolder;
    private BookRackCoverListHolder coverListHolder;
    private BookRackCoverAddHolder coverAddHolder;
    private BookRackHeaderHolder headerHolder;
    private BookRackEmptyHolder emptyHolder;
    /**
     * Loaded from the bookRackMode preference at construction, defaulting to 0.
     */
    private int mode = 0; //  0：表示封面模式，1：表示列表模式
    private BookRackBaseHolder currentHolder;
    private HashMap<Integer, String> titleMap;
    public static boolean enabled = true;
    /**
     * Fifteen dp converted to pixels once, when the class loads, and shared by every decoration.
     */
    public static int itemSpacing = ScreenUtils.dp2px(15.0F);

    public BookRackListViewAdapter(Context context) {
        this.context = context;
        mode = SogouPrefs.getInstance().readInt("bookRackMode", 0);
    }

    public BookRackHeaderHolder getHeaderHolder() {
        return headerHolder;
    }

    public int getMode() {
        return mode;
    }

    /**
     * Any value other than 0 or 1 is ignored. No refresh is triggered.
     */
    public void setMode(int mode) {
        if (mode == 1 || mode == 0) {
            this.mode = mode;
        }
    }

    /**
     * Replaces the items; null data leaves them unchanged and nothing is refreshed. When the gift
     * feature is on, a NovelItem whose bkey is the newbie-gift label is put first if the stored
     * init time is within the last week, or if the user is logged out and no init time is stored.
     */
    public void setData(List<NovelItem> data) {
        if (data != null) {
            items.clear();
            if (NovelInfoDataManager.isSodouGiftEnabled()) {
                long userHasnotInitTime = ReaderPrefs.getInstance().getLong(ReaderPrefs.userInitTime, 0L);
                // && binds tighter than ||, so this reads isWithinWeek(t) || (!loggedIn && t ==
                // 0). With t == 0, isWithinWeek is false for any current clock, so only the login
                // branch can add the item.
                if (isWithinWeek(userHasnotInitTime) || !LoginManager.getInstance().isLoggedIn() && userHasnotInitTime == 0) {
                    NovelItem novelItem = new NovelItem();
                    novelItem.setBkey(SogouConstants.newbieGiftLabel);
                    items.add(novelItem);
                }
            }
            items.addAll(data);
        }
    }

    private boolean isWithinWeek(long userHasnotInitTime) {
        // Counts whole elapsed days with truncating integer division. For example, an init time
        // 3.5 days ago gives 3, which is true, while one 7 days ago gives 7, which is false. A
        // time less than a day in the future also gives 0, which is true.
        int value = (int) ((System.currentTimeMillis() - userHasnotInitTime) / (1000 * 60 * 60 * 24));
        return value < 7 && value > -1;
    }

    /**
     * 书籍条目之外，还有头部和末尾（添加书或空书架）两个条目
     */
    @Override
    public int getItemCount() {
        // An empty shelf therefore still has two rows: the header and the empty view.
        return items.size() + 2;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return createHolder(viewGroup, viewType);
    }

    /**
     * The header, empty and add holders are created once and then reused. Book holders check the
     * tag of the passed parent and build a fresh holder unless that tag already is one.
     * dispatchInitView runs on every call, including for reused holders.
     */
    public BookRackBaseHolder createHolder(ViewGroup viewGroup, int viewType) {
        switch (viewType) {
            case 0:
                currentHolder = getEmptyHolder();
                break;
            case 1:
                currentHolder = getCoverListHolder(viewGroup);
                break;
            case 2:
                currentHolder = getCoverAddHolder();
                break;
            case 3:
                currentHolder = getListHolder(viewGroup);
                break;
            case 4:
                currentHolder = getListAddHolder();
                break;
            case 5:
                currentHolder = createHeaderHolder();
        }
        if (currentHolder != null) {
            currentHolder.dispatchInitView();
        }

        return currentHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        boolean hasSodouGift = false;
        if (viewHolder instanceof BookRackBaseHolder) {
            BookRackBaseHolder holder = (BookRackBaseHolder) viewHolder;
            if (!ListUtils2.isEmpty(items)) {
                hasSodouGift = items.get(0).isSodouGift();
            }
            // Book rows get items[position - 1]. The index is position - 1, or position - 2 when a
            // gift item is first, so real books count from 0. For example, with a gift, position 1
            // gets index -1 and the gift, and position 2 gets index 0. The header and trailing
            // rows get null.
            if (position > 0 && position < items.size() + 1) {
                if (hasSodouGift) {
                    holder.setIndex(position - 2);
                } else {
                    holder.setIndex(position - 1);
                }
                holder.dispatchBindView(items.get(position - 1));
            } else {
                holder.dispatchBindView(null);
            }
        }
    }

    /**
     * 这里面区分出六个类型：
     * 0（空）、3（列表，带书）、4（列表，添加书）、
     * 1（封面，带书）、2（封面，添加书）、
     * 5（书架的头部）
     */
    @Override
    public int getItemViewType(int position) {
        // For example, three books in cover mode map position 0 to 5, positions 1 to 3 to 1, and
        // position 4 to 2. With no books, position 0 maps to 5 and position 1 to 0.
        lastPosition = position;
        int value = 1;
        //表明是书
        if (lastPosition > 0 && lastPosition < items.size() + 1) {
            //列表模式
            if (mode == 1) {
                value = 3;
            } else {
                //封面模式
                value = 1;
            }
        } else if (lastPosition == items.size() + 1 && items.size() > 0) {
            if (mode == 1) {
                //列表模式
                value = 4;
            } else {
                //封面模式
                value = 2;
            }
        } else if (lastPosition > items.size()) {
            // Reached only when items is empty, for the trailing position 1.
            value = 0;
        } else {
            value = 5;
        }
        return value;
    }

    private BookRackListAddHolder getListAddHolder() {
        if (listAddHolder == null) {
            listAddHolder = new BookRackListAddHolder(View.inflate(context,
                    R.layout.item_bookrack_list_add, null), this);
        }
        return listAddHolder;
    }

    private BookRackListHolder getListHolder(View convertView) {
        if (convertView == null || !(convertView.getTag() instanceof BookRackListHolder)) {
            listHolder = new BookRackListHolder(View.inflate(context,
                    R.layout.item_bookrack_list, null), this);
        } else {
            listHolder = (BookRackListHolder) convertView.getTag();
        }

        return listHolder;
    }

    private BookRackCoverListHolder getCoverListHolder(View convertView) {
        if (convertView == null || !(convertView.getTag() instanceof BookRackCoverListHolder)) {
            coverListHolder = new BookRackCoverListHolder(View.inflate(context,
                    R.layout.item_bookrack_cover, null), this);
        } else {
            coverListHolder = (BookRackCoverListHolder) convertView.getTag();
        }

        return coverListHolder;
    }

    private BookRackCoverAddHolder getCoverAddHolder() {
        if (coverAddHolder == null) {
            coverAddHolder = new BookRackCoverAddHolder(View.inflate(context,
                    R.layout.item_bookrack_cover_add, null), this);
        }
        return coverAddHolder;
    }

    public BookRackHeaderHolder createHeaderHolder() {
        if (headerHolder == null) {
            headerHolder = new BookRackHeaderHolder(View.inflate(context,
                    R.layout.item_bookrack_header, null), this);
        }
        return headerHolder;
    }

    public BookRackEmptyHolder getEmptyHolder() {
        if (emptyHolder == null) {
            emptyHolder = new BookRackEmptyHolder(View.inflate(context,
                    R.layout.layout_bookrack_empty, null), this);
        }
        return emptyHolder;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public HashMap<Integer, String> getTitleMap() {
        return titleMap;
    }

    public void setTitleMap(HashMap<Integer, String> titleMap) {
        this.titleMap = titleMap;
    }

    /**
     * Adds horizontal spacing between tiles in the cover grid.
     */
    public static class NovelSpaceItemDecoration extends RecyclerView.ItemDecoration {

        private BookRackListViewAdapter adapter;

        public NovelSpaceItemDecoration(BookRackListViewAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Padding applies only in cover mode, and only to book and add tiles; the header and
            // empty rows are untouched.
            if (adapter.getMode() != 1
                    && ((parent.findContainingViewHolder(view).getItemViewType() == 2)
                    || parent.findContainingViewHolder(view).getItemViewType() == 1)) {
                // Uses the adapter position modulo 3. Positions 3, 6 and so on get right spacing,
                // positions 1, 4 and so on get left spacing, and positions 2, 5 and so on get
                // none. The header at 0 is never checked because it is neither a book nor an add
                // tile.
                switch ((parent.getChildAdapterPosition(view)) % 3) {
                    case 0:
                        outRect.right = itemSpacing;
                        break;
                    case 1:
                        outRect.left = itemSpacing;
                        break;
                }
            }
        }

    }

}
