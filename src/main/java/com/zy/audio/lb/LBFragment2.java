/*
 * Lists the files stored under "listsc" as groups built by MusicScanner, with an empty-state
 * message and a native ad when that entry is empty. init passes the flat list to the hosting
 * LbActivity before grouping it into DlAdapter. The row's play button and the popup's play entry
 * both call startPlay, which concatenates all groups into one queue. The popup's delete entry
 * removes a group and writes the remaining files back to "listsc". onCallBack sets each group's
 * playing flag from the current track.
 */
package com.zy.audio.lb;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.meldelor.admodule.apiprocessor.OutNativeApi;
import com.zy.audio.R;
import com.zy.audio.adapter.DlAdapter;
import com.zy.audio.base.BaseLazyFragment;
import com.zy.audio.bean.GroupMusicInfo;
import com.zy.audio.bean.MusicFile;
import com.zy.audio.page.LbActivity;
import com.zy.audio.utils.MusicScanner;
import com.zy.audio.utils.SpUtils;

import java.util.ArrayList;
import java.util.List;

public class LBFragment2 extends BaseLazyFragment implements View.OnClickListener {

    private RecyclerView recy;
    private TextView tvEmpty;

    /**
     * DlAdapter's data list is shared state: startPlay, the delete handler and onCallBack all work
     * on it directly.
     */
    private DlAdapter dlAdapter;

    @Override
       protected int setLayoutId() {
        return R.layout.fragment_lb;
    }

    @Override
    protected boolean useDefaultNativeAd() {
        return false;
    }

    @Override
    protected void loadData() {

    }

    @Override
    protected void init(View view) {
        recy = view.findViewById(R.id.recy);
        tvEmpty = view.findViewById(R.id.tvEmpty);
        // The inherited field is bound here so the empty branch can hand it to showNativeAd.
        adContainer = view.findViewById(R.id.ad_container);

        List<GroupMusicInfo> list = new ArrayList<>();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        recy.setLayoutManager(linearLayoutManager);
        dlAdapter = new DlAdapter(R.layout.item_wjj, list, getActivity());
        recy.setAdapter(dlAdapter);

        // The stored list must not be null, since isEmpty is called on it directly.
        List<MusicFile> lbList = SpUtils.getInstance().getList("listsc");

        if (!lbList.isEmpty()) {
            // The activity is given the ungrouped list; grouping happens only for display.
            setActivityData(lbList);
            List<GroupMusicInfo> groupList = MusicScanner.groupByProperty(getActivity(), lbList);
            dlAdapter.setNewData(groupList);
            recy.setVisibility(View.VISIBLE);
            tvEmpty.setVisibility(View.GONE);
        } else {
            // The empty-state message is set only here, when nothing is stored.
            tvEmpty.setText("没有检测到收藏列表");
            tvEmpty.setVisibility(View.VISIBLE);
            recy.setVisibility(View.GONE);
            OutNativeApi.showNativeAd(getActivity(), adContainer, "nat");
        }

        dlAdapter.setOnItemPlayClickListener(new DlAdapter.OnItemPlayClickListener() {
            @Override
            public void onClick(View v, List<MusicFile> list, int postion) {
                // The callback's list argument is unused; postion indexes the group.
                startPlay(postion);
            }
        });

        dlAdapter.setOnItemMoreClickListener(new DlAdapter.OnItemMoreClickListener() {
            @Override
            public void onClick(View v, List<MusicFile> list, int postion) {
                showLbPopupWindow(v,postion);
            }
        });
    }
    /**
     * 我的乐库弹窗
     */
    public void showLbPopupWindow(View anchorView,int postion) {
        // 加载弹窗布局
        View popupView = LayoutInflater.from(getActivity()).inflate(R.layout.popup_window_dl, null);
        // The popup is focusable and outside-touchable, so a tap outside closes it, and it wraps
        // its content.
        PopupWindow popupWindow = new PopupWindow(popupView,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                true);
        popupWindow.setOutsideTouchable(true);

        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        int[] location = new int[2];
        anchorView.getLocationOnScreen(location);
        int x = location[0];
        // The popup shows just below the anchor, aligned to its left edge: an anchor at (40, 300)
        // of height 60 places it at (40, 360).
        int y = location[1] + anchorView.getHeight();
        // 设置弹窗动画
        popupWindow.setAnimationStyle(R.style.PopupAnimation);
        popupWindow.showAtLocation(anchorView, Gravity.NO_GRAVITY, x, y);

        LinearLayout linearPop1 = popupView.findViewById(R.id.linearPop1);
        LinearLayout linearPop2 = popupView.findViewById(R.id.linearPop2);
        LinearLayout linearPop3 = popupView.findViewById(R.id.linearPop3);
        // linearPop2 is hidden, leaving play and delete.
        linearPop2.setVisibility(View.GONE);

        // 设置点击事件
        linearPop1.setOnClickListener(v -> {
            popupWindow.dismiss();
            startPlay(postion);
        });

        linearPop3.setOnClickListener(v -> {
            popupWindow.dismiss();
            List<GroupMusicInfo> list = dlAdapter.getData();
            // postion was fixed when the popup opened; the size check guards against a list that
            // has shrunk since.
            if (list != null && postion < list.size()) {
                list.remove(postion);
                dlAdapter.notifyDataSetChanged();
                // Persists every file of each remaining group to "listsc".
                List<MusicFile> lbDataList = new ArrayList<>();
                // Groups A(a1, a2) and B(b1) with A deleted store [b1], so the saved order follows
                // group order.
                for (int i = 0; i < list.size(); i++) {
                    lbDataList.addAll(list.get(i).getList());
                }
                SpUtils.getInstance().putList("listsc", lbDataList);
            }
        });
    }
    /**
     * getActivity() is cast to LbActivity without a check, so another host activity would throw
     * here.
     */
    private void setActivityData(List<MusicFile> lbList) {
        ((LbActivity) getActivity()).setData(lbList);
    }

    /**
     * The queue is every group's files flattened in adapter order. Play starts at the first file
     * of the group at postion.
     */
    private void startPlay(int postion) {
        List<MusicFile> playList = new ArrayList<>();
        List<GroupMusicInfo> list = dlAdapter.getData();
        int index = 0;

        for (int i = 0; i < list.size(); i++) {
            // For groups A(a1, a2), B(b1) and postion 1, index becomes 2 and the queue [a1, a2,
            // b1] starts at b1; a postion past the end leaves 0.
            if (i == postion) index = playList.size();
            playList.addAll(list.get(i).getList());
        }
        ((LbActivity) getActivity()).startPlay(playList, index);
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * Each group is flagged as playing when its first file shares musicFile's path, its group key
     * matches musicFile's and isPlaying is true; all others are cleared and the list redrawn.
     * Nothing changes for a null file or an empty adapter.
     */
    public void onCallBack(MusicFile musicFile, boolean isPlaying) {
        if (dlAdapter != null && dlAdapter.getData() != null && !dlAdapter.getData().isEmpty()) {
            List<GroupMusicInfo> list = dlAdapter.getData();
            if (musicFile != null) {
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).getList() != null &&
                            list.get(i).getList().get(0).getPath().equals(musicFile.getPath())
                            && isPlaying && list.get(i).getGroupKey().equals(musicFile.getGroupKey())) {
                        list.get(i).setPlay(true);
                    } else {
                        list.get(i).setPlay(false);
                    }
                }
                dlAdapter.notifyDataSetChanged();
            }
        }
    }
}
