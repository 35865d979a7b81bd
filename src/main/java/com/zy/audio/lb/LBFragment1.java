/*
 * Shows the files saved under "listlb" as groups in a RecyclerView, or an empty-state message and
 * a native ad when nothing is stored. init loads the stored list, hands the flat list to the
 * hosting LbActivity, groups it with MusicScanner and fills DlAdapter. Row clicks and the popup's
 * play entry both go through startPlay, which rebuilds one queue from the adapter's groups.
 * Deleting a group from the popup rewrites "listlb" from the groups still shown. onCallBack, given
 * the current track, flags the matching group as playing and redraws.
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

public class LBFragment1 extends BaseLazyFragment implements View.OnClickListener {

    private RecyclerView recy;
    private TextView tvEmpty;

    /**
     * Its data list is the live group list; startPlay, the delete handler and onCallBack all read
     * or change it in place.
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
        // adContainer is inherited from BaseLazyFragment and must be bound before the empty branch
        // passes it to showNativeAd.
        adContainer = view.findViewById(R.id.ad_container);

        List<GroupMusicInfo> list = new ArrayList<>();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        recy.setLayoutManager(linearLayoutManager);
        // The adapter starts with an empty list; setNewData replaces it only when stored files
        // exist.
        dlAdapter = new DlAdapter(R.layout.item_wjj, list, getActivity());
        recy.setAdapter(dlAdapter);

        tvEmpty.setText("没有检测到播放列表\n播放列表可以基于专辑，艺术家或流派创建");

        // isEmpty is called on the result directly, so getList must return a non-null list.
        List<MusicFile> lbList = SpUtils.getInstance().getList("listlb");

        if (!lbList.isEmpty()) {
            // The activity gets the flat, ungrouped file list; grouping is only for display.
            setActivityData(lbList);
            List<GroupMusicInfo> groupList = MusicScanner.groupByProperty(getActivity(),lbList);
            dlAdapter.setNewData(groupList);
            recy.setVisibility(View.VISIBLE);
            tvEmpty.setVisibility(View.GONE);
        } else {
            tvEmpty.setVisibility(View.VISIBLE);
            recy.setVisibility(View.GONE);
            OutNativeApi.showNativeAd(getActivity(), adContainer, "nat");
        }
        dlAdapter.setOnItemPlayClickListener(new DlAdapter.OnItemPlayClickListener() {
            @Override
            public void onClick(View v, List<MusicFile> list, int postion) {
                startPlay(postion);
            }
        });

        dlAdapter.setOnItemMoreClickListener(new DlAdapter.OnItemMoreClickListener() {
            @Override
            public void onClick(View v, List<MusicFile> list, int postion) {
                showLbPopupWindow(v, postion);
            }
        });
    }

    private void setActivityData(List<MusicFile> lbList) {
        ((LbActivity) getActivity()).setData(lbList);
    }

    /**
     * Joins every group's files, in adapter order, into one play queue, and starts at the first
     * file of the group at postion.
     */
    private void startPlay(int postion) {
        List<MusicFile> playList = new ArrayList<>();
        List<GroupMusicInfo> list = dlAdapter.getData();
        int index = 0;

        for (int i = 0; i < list.size(); i++) {
            // For groups A(a1, a2) and B(b1) with postion 1, index is set to 2 before B's files
            // are added, so the queue [a1, a2, b1] starts at b1; a postion outside the list leaves
            // index 0.
            if (i == postion) index = playList.size();
            playList.addAll(list.get(i).getList());
        }
        ((LbActivity) getActivity()).startPlay(playList, index);
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * 我的乐库弹窗
     */
    public void showLbPopupWindow(View anchorView, int postion) {
        // 加载弹窗布局
        View popupView = LayoutInflater.from(getActivity()).inflate(R.layout.popup_window_dl, null);
        // The popup wraps its content and is focusable, and outside touches are allowed to close
        // it.
        PopupWindow popupWindow = new PopupWindow(popupView,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                true);
        popupWindow.setOutsideTouchable(true);

        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        int[] location = new int[2];
        // Screen coordinates put the popup's top-left at the anchor's bottom-left: an anchor at
        // (40, 300) with height 60 gives (40, 360).
        anchorView.getLocationOnScreen(location);
        int x = location[0];
        int y = location[1] + anchorView.getHeight();
        // 设置弹窗动画
        popupWindow.setAnimationStyle(R.style.PopupAnimation);
        popupWindow.showAtLocation(anchorView, Gravity.NO_GRAVITY, x, y);

        LinearLayout linearPop1 = popupView.findViewById(R.id.linearPop1);
        LinearLayout linearPop2 = popupView.findViewById(R.id.linearPop2);
        LinearLayout linearPop3 = popupView.findViewById(R.id.linearPop3);
        // Only the play (linearPop1) and delete (linearPop3) entries are offered.
        linearPop2.setVisibility(View.GONE);

        // 设置点击事件
        linearPop1.setOnClickListener(v -> {
            popupWindow.dismiss();
            startPlay(postion);
        });

        linearPop3.setOnClickListener(v -> {
            popupWindow.dismiss();
            List<GroupMusicInfo> list = dlAdapter.getData();
            // postion was captured when the popup opened, so it is checked against the current
            // size before removing.
            if (list != null && postion < list.size()) {
                list.remove(postion);
                dlAdapter.notifyDataSetChanged();

                // The store is rewritten with every file of each remaining group. For example,
                // groups A(a1,a2) and B(b1) with B deleted store [a1, a2].
                List<MusicFile> lbDataList = new ArrayList<>();
                for (int i = 0; i < list.size(); i++) {
                    lbDataList.addAll(list.get(i).getList());
                }
                SpUtils.getInstance().putList("listlb", lbDataList);
            }
        });
    }

    /**
     * The cast to LbActivity throws if the host is another activity.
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
