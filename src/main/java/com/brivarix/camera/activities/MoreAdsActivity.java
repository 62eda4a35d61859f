/*
 * Shows promoted apps on two levels: a horizontal strip of categories, and below it a one-column
 * list of apps for the selected category. On create, a server download stores the categories in
 * the database. The strip is then built from those stored rows and the first category's apps are
 * fetched. Tapping a category starts another download and moves the highlight. Both tasks share
 * one non-cancellable loading dialog, whose delayed dismiss runs on the shared handler and is
 * cleared by the next show. Back either finishes normally or asks for confirmation, depending on
 * an intent flag.
 */
package com.brivarix.camera.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.brivarix.camera.ActivityTransition.ActivityTransition;
import com.brivarix.camera.DownloadFiles.DownloadMoreAppCatFromServer;
import com.brivarix.camera.DownloadFiles.DownloadMoreAppFromServer;
import com.brivarix.camera.R;
import com.brivarix.camera.adapter.DatabaseAdapter;
import com.brivarix.camera.adapter.MoreAppAdapter;
import com.brivarix.camera.beans.CatAppDataBeans;

import java.util.ArrayList;

public class MoreAdsActivity extends LocalBaseActivity implements View.OnClickListener {
    private Dialog fetchDataDialog;
    private RecyclerView recycle_cat;
    /**
     * Lottie views used here as plain image buttons; onCreate only sets static drawables on them.
     */
    private LottieAnimationView home, imgButtonAdd;
    private RecyclerView recyclerView;
    private GridLayoutManager recyclerViewLayoutManager;
    private MoreAppAdapter moreAppAdapter;
    /**
     * Created on the main thread, so delayed dismiss runnables run on the UI thread, and
     * showFetchDataDialog can clear its whole queue.
     */
    private Handler handler = new Handler();
    /**
     * True only when the launching intent carries an "exit" extra set to true; it sends back
     * presses to the exit dialog.
     */
    boolean exit = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_ads);
        // Built before any download starts, because onTaskStarted shows it immediately.
        initFetchDataDialog();
        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("exit"))
            exit = getIntent().getExtras().getBoolean("exit");
        findViewById(R.id.txt_appotools).setOnClickListener(this);
        home = (LottieAnimationView) findViewById(R.id.home12);
        imgButtonAdd = (LottieAnimationView) findViewById(R.id.imgButtonAdd);
        home.setImageResource(R.drawable.ic_home);
        imgButtonAdd.setImageResource(R.drawable.ic_empty);
        // Goes home by starting MainActivity and finishing this screen, so no copy of it stays on
        // the back stack.
        home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent w = new Intent(getApplicationContext(), MainActivity.class);
                startActivity(w);
                finish();
                ActivityTransition.swipeRight(getActivity());
            }
        });

        recyclerView = (RecyclerView) findViewById(R.id.recycle);
        recycle_cat = (RecyclerView) findViewById(R.id.recycle_cat);
        // One span per row makes the grid act as a vertical single-column list.
        recyclerViewLayoutManager = new GridLayoutManager(getActivity(), 1);
        recyclerView.setLayoutManager(recyclerViewLayoutManager);
        // Only the listener is supplied here; the task's callbacks drive every later UI update on
        // this screen.
        new DownloadMoreAppCatFromServer(getActivity(), new DownloadMoreAppCatFromServer.OnTaskStateListner() {
            @Override
            public void onTaskStarted() {
                showFetchDataDialog();
            }

            @Override
            public void onTaskRunning() {

            }

            @Override
            public void onTaskCompleted() {
                LinearLayoutManager llm = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
                recycle_cat.setLayoutManager(llm);
                // The strip reads back what the download stored, not a list handed over by the
                // task.
                ArrayList<CatAppDataBeans> categories = DatabaseAdapter.getCatAppdata(getActivity());
                CatAdapter catAdapter = new CatAdapter(getActivity(), categories);
                recycle_cat.setAdapter(catAdapter);
                dismissFetchDataDialog();
                // The first stored category, if any, is loaded by default, which matches the
                // CatAdapter highlight at index 0.
                if (!categories.isEmpty())
                    getMoreAppItem(categories.get(0));
            }

            @Override
            public void onTaskFail(String response) {
                // On failure the strip stays empty and no app list is requested.
                dismissFetchDataDialog();
            }
        });
    }

    /**
     * Downloads the apps of one category, then shows them from the database. If the stored list
     * for that category id is empty, the list view is hidden; otherwise a new adapter replaces the
     * previous one. Each call starts a new task, and each task shows the dialog again.
     */
    private void getMoreAppItem(final CatAppDataBeans catAppDataBeans) {
        new DownloadMoreAppFromServer(getActivity(), catAppDataBeans, new DownloadMoreAppFromServer.OnTaskStateListner() {
            @Override
            public void onTaskStarted() {
                showFetchDataDialog();
            }

            @Override
            public void onTaskRunning() {

            }

            @Override
            public void onTaskCompleted() {
                // The database is read twice: once for the size test and once for the adapter.
                if (DatabaseAdapter.getAppdata(getActivity(), catAppDataBeans.getCategoryid()).size() > 0) {
                    recyclerView.setVisibility(View.VISIBLE);
                    moreAppAdapter = new MoreAppAdapter(getActivity(), DatabaseAdapter.getAppdata(getActivity(), catAppDataBeans.getCategoryid()));
                    recyclerView.setAdapter(moreAppAdapter);
                } else {
                    recyclerView.setVisibility(View.GONE);
                }
                dismissFetchDataDialog();
            }

            @Override
            public void onTaskFail(String response) {
                dismissFetchDataDialog();
            }
        });
    }

    public void initFetchDataDialog() {
        fetchDataDialog = new Dialog(getActivity());
        fetchDataDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        fetchDataDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        fetchDataDialog.setContentView(R.layout.load_data_dialog);
        // Not cancellable, so the user cannot close it while a task runs; only
        // dismissFetchDataDialog closes it.
        fetchDataDialog.setCancelable(false);
    }

    public void showFetchDataDialog() {
        if (fetchDataDialog != null) {
            // A dismiss still pending from an earlier task would close this task's dialog.
            handler.removeCallbacksAndMessages(null);
            fetchDataDialog.show();
        } else {
            initFetchDataDialog();
            // The recursive call runs at most once, because the dialog is non-null after
            // initFetchDataDialog.
            showFetchDataDialog();
        }
    }

    public void dismissFetchDataDialog() {
        if (fetchDataDialog != null) {
            // The dismiss waits one second. For example, a task that ends 200 ms after it started
            // still keeps the dialog up until about 1200 ms.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Checked because the dialog may already be hidden when the delay ends.
                    if (fetchDataDialog.isShowing()) {
                        fetchDataDialog.dismiss();
                    }
                }
            }, 1000);
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.txt_appotools) {
            startActivity(new Intent(getActivity(), ApposelfActivity.class));
            ActivityTransition.swipeLeft(getActivity());
        }
    }

    @Override
    public void onBackPressed() {
        if (exit)
            showExitDialog(getActivity());
        else
            super.onBackPressed();
    }

    /**
     * Builds the category strip and tracks the highlighted row in sel. sel starts at 0, so the
     * first category looks selected before any tap.
     */
    public class CatAdapter extends RecyclerView.Adapter<CatAdapter.ViewHolder> {

        private Context mContext;
        Display display;
        int height, width, w;
        ArrayList<CatAppDataBeans> arrayList;
        private Activity activity;
        int sel = 0;

        public CatAdapter(Context mContext, ArrayList<CatAppDataBeans> arrayList) {
            this.mContext = mContext;
            this.arrayList = arrayList;
            // The context must be an Activity; otherwise this cast fails.
            activity = (Activity) mContext;
            display = activity.getWindowManager().getDefaultDisplay();
            height = display.getHeight();
            width = display.getWidth();
            w = (width * 28) / 100;
        }

        @Override
        public CatAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View view =
                    LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.moreapp_cat_layout, viewGroup, false);
            mContext = viewGroup.getContext();
            return new CatAdapter.ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(CatAdapter.ViewHolder viewHolder, final int position) {
            try {
                final CatAppDataBeans category = arrayList.get(position);
                // Only the row whose position equals sel shows its selection marker.
                if (sel == position) {
                    viewHolder.selection.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.selection.setVisibility(View.GONE);
                }
                viewHolder.text.setText(category.getName());
                viewHolder.ll_root.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Loads the tapped category, then moves the highlight.
                        // notifyDataSetChanged rebinds every row, which hides the old marker. For
                        // example, tapping position 2 while sel is 0 sets sel to 2, and both rows
                        // redraw.
                        getMoreAppItem(category);
                        sel = position;
                        notifyDataSetChanged();
                    }
                });
            } catch (Exception e) {
                // An exception while binding is only logged, and that row keeps whatever it showed
                // before.
                e.printStackTrace();
            }
        }

        @Override
        public int getItemCount() {
            return arrayList.size();
        }

        @Override
        public long getItemId(int i) {
            return i;

        }

        /**
         * Each position has its own view type, so a holder is never reused for a different
         * position.
         */
        @Override
        public int getItemViewType(int i) {
            return i;
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            private final RelativeLayout ll_root;
            private TextView text;
            View selection;

            public ViewHolder(View itemView) {
                super(itemView);
                ll_root = (RelativeLayout) itemView.findViewById(R.id.ll_root);
                text = (TextView) itemView.findViewById(R.id.txt_catName);
                selection = itemView.findViewById(R.id.selection);
            }
        }
    }

    /**
     * Asks before leaving. No returns to MainActivity and finishes this screen; Yes only finishes
     * it.
     */
    public void showExitDialog(Context c) {
        final Dialog exitDialog = new Dialog(getActivity());
        exitDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        exitDialog.getWindow().setBackgroundDrawableResource(R.drawable.round_corner_bg_10);
        exitDialog.setContentView(R.layout.exit_dialog);
        TextView btnNo = exitDialog.findViewById(R.id.btnNo);
        TextView btnYes = exitDialog.findViewById(R.id.btnYes);
        RelativeLayout adContainerView = exitDialog.findViewById(R.id.adContainerView);

        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitDialog.dismiss();
                exitDialog.cancel();
                startActivity(new Intent(getActivity(), MainActivity.class));
                getActivity().finish();
                ActivityTransition.swipeRight(getActivity());
            }
        });

        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                exitDialog.dismiss();
                getActivity().finish();
            }
        });

        // Not cancellable, so back or an outside tap cannot close it; one of the two buttons must
        // be chosen.
        exitDialog.setCancelable(false);
        exitDialog.show();
    }
}
