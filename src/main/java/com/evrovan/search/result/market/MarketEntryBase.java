/*
 * Builds the entry view for a market bean and reports stats at each step, branching on the bean's
 * type. Types 0, 1 and 3 show a cover icon that starts a search. Type 2 shows a star-call card
 * with accept and refuse buttons. The view is inflated once and cached in the inherited view
 * field. Every click path ends in dismiss, which subclasses hook to tear down their effects.
 */
package com.evrovan.search.result.market;

import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrovan.app.stats.DataSend;
import com.evrovan.search.result.SogouSearchActivity;
import com.evrovan.search.result.market.view.AbstractMarketView;
import com.evrovan.search.result.market.data.MarketBean;
import com.evrovan.search.result.market.data.StarCallBean;
import com.evrovan.webview.R;

public abstract class MarketEntryBase extends AbstractMarketView {

    @Override
    public void show(@NonNull ViewGroup mWrapper, @NonNull final MarketBean bean) {
        // Types 0, 1 and 3 report a show event with the bean's title before the base display runs;
        // type 2 reports nothing here.
        switch (bean.getType()) {
            case 0:
            case 1:
            case 3:
                DataSend.sendLogWithValue("18", "49", bean.getTitle());
                break;
            case 2:
                break;
        }
        super.show(mWrapper, bean);
    }

    @Override
    @NonNull
    protected View createView(@NonNull ViewGroup parent, @NonNull final MarketBean bean) {
        // The view is inflated only once. Later calls return the cached view, and its listeners
        // keep the bean from that first call.
        if (view == null) {
            switch (bean.getType()) {
                case 0:
                case 1:
                case 3:
                    view = LayoutInflater.from(parent.getContext())
                                         .inflate(R.layout.market_bottom_entry_view,
                                                  null);
                    view.findViewById(R.id.iv_entry).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onEntryClicked(bean, view);
                        }
                    });
                    break;
                case 2:
                    view = LayoutInflater.from(parent.getContext())
                                         .inflate(R.layout.market_entry_view_star_call,
                                                  null);
                    // The name comes from casting the bean to StarCallBean, so a type-2 bean must
                    // be that class.
                    if (view != null) {

                        // An empty listener still makes the icon clickable, so taps on it are
                        // consumed without any effect.
                        view.findViewById(R.id.iv_entry).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        });

                        view.findViewById(R.id.btn_accept).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                onEntryClicked(bean, view);
                            }
                        });

                        view.findViewById(R.id.btn_refuse).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Refusing takes dismiss(true), while accepting goes through
                                // onEntryClicked and dismiss(false).
                                dismiss(true);
                            }
                        });

                        TextView starName = (TextView) view.findViewById(R.id.star_name);
                        if (starName != null) {
                            starName.setText(((StarCallBean) bean).getName());
                        }
                    }
                    break;
                default:
                    break;
            }
            // Both layouts contain iv_entry, which gets the bean's cover. For other types view
            // stays null and nothing is set.
            if (view != null) {
                ((ImageView) view.findViewById(R.id.iv_entry)).setImageBitmap(MarketManager.getCover(bean));
            }
        }

        return view;
    }

    @Override
    protected void addView(@NonNull ViewGroup parent, @NonNull MarketBean bean) {
        // Types 0, 1 and 3 report an add event before the base adds the view.
        switch (bean.getType()) {
            case 0:
            case 1:
            case 3:
                DataSend.sendLogWithValue("18", "51", bean.getTitle());
                break;
            default:
                break;
        }
        super.addView(parent, bean);
    }

    /**
     * Types 0, 1 and 3 start a search from MarketManager's title for the bean, which needs the
     * view's context to be a SogouSearchActivity. Type 2 opens the chat screen with the bean's
     * title. Both paths then call dismiss(false); other types do nothing.
     */
    private void onEntryClicked(@NonNull MarketBean bean, @NonNull View view) {
        switch (bean.getType()) {
            case 0:
            case 1:
            case 3:
                DataSend.sendLogWithValue("18", "50", bean.getTitle());
                ((SogouSearchActivity) view.getContext()).startSearchFromSugg(MarketManager.getTitle(bean), false, 0);
                dismiss(false);
                break;
            case 2:
                MarketChatActivity.openAct(view.getContext(), bean.getTitle(), 0);
                dismiss(false);
                break;
            default:
                break;
        }
    }
}
