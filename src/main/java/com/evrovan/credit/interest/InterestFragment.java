/*
 * Shows a grid of interests for one gender, lets the user toggle each one, and reports toggles,
 * commit and refresh to the host through Listener. The list travels in the fragment's arguments:
 * newInstance and setArgs store it, parseArgs reads it back, and setInterestList recounts the
 * selected items, switches the error view and refreshes the adapter. Views are built in
 * onActivityCreated, so list updates made before that only set fields, while later ones redraw.
 * numSelected drives the commit button's text and enabled state.
 */
package com.evrovan.credit.interest;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrovan.base.BaseActivity;
import com.evrovan.credit.ErrorView;
import com.evrovan.webview.R;

import java.util.ArrayList;

/**
 * 用户兴趣展示fragment。展示所有兴趣列表，并由用户选择兴趣
 */
public class InterestFragment extends Fragment {
    private static final String ARG_INTERESTS = "arg_interests";
    @Nullable
    private Listener mListener;
    @Nullable
    private ArrayList<Interest> mInterestList;
    @Nullable
    private BaseAdapter mAdapter;
    @Nullable
    private BaseActivity mActivity;
    @Nullable
    private View contentView;
    /**
     * Reset and recounted by setInterestList and moved by one on each tap; any value above zero
     * enables the commit button.
     */
    private int numSelected = 0;
    private TextView btnCommit;
    private View btnCommitImg;
    private ErrorView mErrorView;

    public InterestFragment() {
    }

    public static InterestFragment newInstance(ArrayList<Interest> interestList) {
        InterestFragment fragment = new InterestFragment();
        setArgs(interestList, fragment);
        return fragment;
    }

    /**
     * Replaces the whole arguments bundle, so any other argument would be dropped.
     */
    private static void setArgs(ArrayList<Interest> interestList, InterestFragment fragment) {
        Bundle args = new Bundle();
        args.putParcelableArrayList(ARG_INTERESTS, interestList);
        fragment.setArguments(args);
    }

    /**
     * 解析出兴趣列表参数
     */
    private ArrayList<Interest> parseArgs() {
        // Null when no arguments were set; a null list stored by setArgs also comes back as null.
        return getArguments() != null ? getArguments().<Interest>getParcelableArrayList(ARG_INTERESTS) : null;
    }

    /**
     * Called when a load finishes: it stores the new list as arguments so it is kept with the
     * fragment, then applies it to the grid.
     */
    public void setArgs(ArrayList<Interest> interestList) {
        setArgs(interestList, this);
        setInterestList(parseArgs());
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before any view exists, so setInterestList only sets the list and the count here,
        // and its null-checked view updates are skipped.
        setInterestList(parseArgs());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.fragment_interest, container, false);
        return contentView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
    }

    /**
     * Does nothing if onCreateView produced no view.
     */
    private void initView() {
        if (contentView != null) {
            btnCommitImg = contentView.findViewById(R.id.iv_btn_upload);
            btnCommit = (TextView) contentView.findViewById(R.id.btn_upload);
            // Sets the button from the count computed in onCreate, before any tap.
            refreshCommitBtn();
            btnCommit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mListener != null) {
                        mListener.onCommitBtnClicked();
                    }
                }
            });

            mErrorView = (ErrorView) contentView.findViewById(R.id.error_view);
            mErrorView.setRefreshCallBack(new ErrorView.RefreshListener() {
                @Override
                public void onRefresh() {
                    // The error view is hidden before the host is asked to reload; setInterestList
                    // shows it again if the reload yields null.
                    if (mListener != null) {
                        mErrorView.hide();
                        mListener.onRefreshBtnClicked();
                    }
                }
            });
            // Reads mInterestList on each call, so replacing the list and calling
            // notifyDataSetChanged is enough to redraw.
            mAdapter = new BaseAdapter() {
                @Override
                public int getCount() {
                    return mInterestList != null ? mInterestList.size() : 0;
                }

                @Override
                public Object getItem(int i) {
                    return mInterestList != null ? mInterestList.get(i) : null;
                }

                @Override
                public long getItemId(int i) {
                    return i;
                }

                @Override
                public View getView(int i, View view, ViewGroup viewGroup) {
                    // A recycled row carries its holder in its tag and is only rebound; a new row
                    // is inflated and gets a holder that binds in its constructor.
                    ViewHolder2 holder = view != null ? (ViewHolder2) view.getTag() : null;
                    Interest interest = mInterestList != null ? mInterestList.get(i) : null;
                    if (holder != null) {
                        holder.bind(interest);
                    } else {
                        view = LayoutInflater.from(mActivity).inflate(R.layout.interest_item, viewGroup, false);
                        TextView nameView = (TextView) view.findViewById(R.id.tv_interest_name);
                        ImageView imageView = (ImageView) view.findViewById(R.id.iv_interest_bg);
                        holder = new ViewHolder2(interest, view, nameView, imageView);
                        view.setTag(holder);
                    }
                    final ViewHolder2 finalHolder = holder;
                    // The listener is set again on every getView and captures this row's holder;
                    // it reads holder.interest at tap time, so it acts on the item the row was
                    // last bound to.
                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Interest interest = finalHolder.interest;
                            if (interest != null) {
                                // The Interest object itself is flipped, so the selection lives in
                                // the list, and the row is rebound to show it.
                                boolean oldSelected = interest.isSelected();
                                interest.setSelected(!oldSelected);
                                finalHolder.bind(interest);
                                // Example: with one item selected, tapping it makes numSelected 0,
                                // and the button reads "请选择" and is disabled; tapping another
                                // unselected item instead makes it 2, and the button reads "选好了"
                                // and is enabled.
                                if (oldSelected) {
                                    if (mListener != null) {
                                        mListener.onInterestUnselected(interest);
                                    }
                                    numSelected--;
                                } else {
                                    if (mListener != null) {
                                        mListener.onInterestSelected(interest);
                                    }
                                    numSelected++;
                                }
                                refreshCommitBtn();
                            }
                        }
                    });
                    return holder.itemView;
                }
            };
            GridView gridView = (GridView) contentView.findViewById(R.id.gridview);
            gridView.setAdapter(mAdapter);
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 计算兴趣列表中被选择的兴趣个数
     * 更新兴趣选择确定按钮
     */
    private void setInterestList(ArrayList<Interest> interestList) {
        // Example: a list of five with two already selected sets numSelected to 2; a null list
        // leaves it at 0 and shows the error view if that exists yet.
        mInterestList = interestList;
        numSelected = 0;
        if (mInterestList == null) {
            if (mErrorView != null) {
                mErrorView.display();  // 没有兴趣列表时显示错误页
            }
        } else {
            for (Interest interest : mInterestList) {
                if (interest.isSelected()) {
                    numSelected++;
                }
            }
            if (mErrorView != null) {
                mErrorView.hide();
            }
        }
        refreshCommitBtn();
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Both views may still be null before initView; text and enabled state follow numSelected > 0.
     */
    private void refreshCommitBtn() {
        if (btnCommitImg != null) {
            btnCommitImg.setEnabled(numSelected > 0);
        }
        if (btnCommit != null) {
            btnCommit.setText(numSelected > 0 ? "选好了" : "请选择");
            btnCommit.setEnabled(numSelected > 0);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement Listener and is also cast to BaseActivity, so a Listener that is
        // not a BaseActivity throws ClassCastException here.
        if (context instanceof Listener) {
            mListener = (Listener) context;
            mActivity = (BaseActivity) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing these stops taps and refresh from reaching a detached host, since the click
        // handlers check mListener for null.
        mListener = null;
        mActivity = null;
    }

    public interface Listener {

        void onCommitBtnClicked();

        void onInterestSelected(@Nullable Interest interest);

        void onInterestUnselected(@Nullable Interest interest);

        void onRefreshBtnClicked();
    }

    /**
     * viewHolder
     */
    private static class ViewHolder2 {
        /**
         * Row root returned by getView; it keeps this holder in its tag for recycling.
         */
        @NonNull
        View itemView;
        @NonNull
        TextView nameView;
        @NonNull
        ImageView iconView;
        // 绑定数据
        @Nullable
        Interest interest;

        ViewHolder2(@Nullable Interest interest, @NonNull View itemView, @NonNull TextView nameView, @NonNull ImageView iconView) {
            this.itemView = itemView;
            this.nameView = nameView;
            this.iconView = iconView;
            bind(interest);
        }

        /**
         * A null interest clears the field so taps do nothing, but leaves the row's old text and
         * colours in place.
         */
        public void bind(@Nullable Interest interest) {
            this.interest = interest;
            if (interest != null) {
                nameView.setText(interest.word);
                if (interest.isSelected()) { // 兴趣页面，显示选中的兴趣项
                    iconView.setImageResource(R.drawable.interest_item_bg_selected);
                    nameView.setTextColor(nameView.getContext().getResources().getColor(R.color.interest_item_text_color_selected));
                } else {
                    iconView.setImageResource(R.drawable.interest_item_bg);
                    nameView.setTextColor(nameView.getContext().getResources().getColor(R.color.interest_item_text_color));
                }
                // The row's selected state mirrors the item, alongside the explicit image and
                // colour changes.
                itemView.setSelected(interest.isSelected());
            }
        }
    }
}
