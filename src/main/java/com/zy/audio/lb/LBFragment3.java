/*
 * Reads the "listmore" history, where a file can appear many times, and shows only its most-played
 * file as a single group, or an empty-state message and a native ad when there is none.
 * findMostFrequent counts equal entries and returns all tied for the top count; init keeps just
 * the first and groups it by title. Play actions pass postion straight to LbActivity as the queue
 * index. The delete action removes every copy of the group's files from the stored history.
 * onCallBack flags the playing group, and the host must be an LbActivity.
 */
package com.zy.audio.lb;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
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
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.OptionalLong;
import java.util.function.Function;
import java.util.stream.Collectors;

public class LBFragment3 extends BaseLazyFragment implements View.OnClickListener {

    private RecyclerView recy;
    private TextView tvEmpty;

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
        // The inherited adContainer must be bound before the empty branch hands it to
        // showNativeAd.
        adContainer = view.findViewById(R.id.ad_container);

        tvEmpty.setText("没有检测到播放列表\n播放列表可以基于专辑，艺术家或流派创建");

        List<GroupMusicInfo> list = new ArrayList<>();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        recy.setLayoutManager(linearLayoutManager);
        dlAdapter = new DlAdapter(R.layout.item_wjj, list, getActivity());
        recy.setAdapter(dlAdapter);

        List<MusicFile> lbList = SpUtils.getInstance().getList("listmore");
        // The activity receives the whole history, repeats included, and does so even when it is
        // empty.
        setActivityData(lbList);
        // A history of [a, b, a] gives [a].
        List<MusicFile> mostFrequent = findMostFrequent(lbList);

        if (!(mostFrequent == null || mostFrequent.isEmpty())) {
             // subList(0,1) keeps one file; with ties, which comes first follows the frequency
             // map's iteration order, which groupingBy does not guarantee, not the history's
             // order.
             List<GroupMusicInfo> groupList = MusicScanner.groupByProperty(mostFrequent.subList(0,1), MusicFile::getTitle);

            for (int i = 0; i < groupList.size(); i++) {
                if (groupList.get(i).getList() != null && !groupList.get(i).getList().isEmpty()) {
                    // Each group's first file gets its index as group key, so the single file kept
                    // here gets "0"; onCallBack compares group keys.
                    groupList.get(i).getList().get(0).setGroupKey("" + i);
                }
            }

            dlAdapter.setNewData(groupList);
            recy.setVisibility(View.VISIBLE);
            tvEmpty.setVisibility(View.GONE);
        } else {
            recy.setVisibility(View.GONE);
            tvEmpty.setVisibility(View.VISIBLE);
            // The ad is requested only in the empty case.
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
                showLbPopupWindow(v,postion);
            }
        });
    }

    public void showLbPopupWindow(View anchorView,int postion) {
        // 加载弹窗布局
        View popupView = LayoutInflater.from(getActivity()).inflate(R.layout.popup_window_dl, null);
        PopupWindow popupWindow = new PopupWindow(popupView,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                true);
        popupWindow.setOutsideTouchable(true);

        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        int[] location = new int[2];
        anchorView.getLocationOnScreen(location);
        int x = location[0];
        int y = location[1] + anchorView.getHeight();
        // 设置弹窗动画
        popupWindow.setAnimationStyle(R.style.PopupAnimation);
        popupWindow.showAtLocation(anchorView, Gravity.NO_GRAVITY, x, y);

        LinearLayout linearPop1 = popupView.findViewById(R.id.linearPop1);
        LinearLayout linearPop2 = popupView.findViewById(R.id.linearPop2);
        LinearLayout linearPop3 = popupView.findViewById(R.id.linearPop3);
        linearPop2.setVisibility(View.GONE);

        // 设置点击事件
        linearPop1.setOnClickListener(v -> {
            popupWindow.dismiss();
            startPlay(postion);
        });

        linearPop3.setOnClickListener(v -> {
            popupWindow.dismiss();
            List<GroupMusicInfo> list = dlAdapter.getData();
            if (list != null && postion < list.size()){
                // The removed group's files are kept so the same files can be taken out of the
                // stored history.
                List<MusicFile> removed = list.remove(postion).getList();
                dlAdapter.notifyDataSetChanged();
                // The history is reloaded from the store instead of rebuilt from the groups,
                // because the adapter holds only the top file, not the full history.
                List<MusicFile> lbDataList = SpUtils.getInstance().getList("listmore");
                // removeAll drops every equal entry: history [x, y, x] minus [x] leaves [y].
                lbDataList.removeAll(removed);
                // Only the deleted file's plays leave the "listmore" history; the others keep
                // their counts.
                SpUtils.getInstance().putList("listmore", lbDataList);
            }
        });
    }
    private void setActivityData(List<MusicFile> lbList) {
        ((LbActivity)getActivity()).setData(lbList);
    }

    /**
     * postion, a group index, is passed unchanged as the file index; the two agree while each
     * group holds one file, as init builds it.
     */
    private void startPlay(int postion) {
        List<MusicFile> playList = new ArrayList<>();
        List<GroupMusicInfo> list = dlAdapter.getData();

        for (int i = 0; i < list.size(); i++) {
            playList.addAll(list.get(i).getList());
        }
        ((LbActivity)getActivity()).startPlay(playList,postion);
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * Returns every element tied for the highest count, with equality from the elements' equals
     * and hashCode. For example, [a, b, a, c, b] counts a=2, b=2 and c=1, so it returns a and b in
     * the map's iteration order. A null or empty list gives an immutable empty list.
     */
    public static <T> List<T> findMostFrequent(List<T> list) {
        if (list == null || list.isEmpty()) {
            return Collections.emptyList();
        }

        // 统计频率
        Map<T, Long> frequencyMap = list.stream()
                .collect(Collectors.groupingBy(Function.identity(), Collectors.counting()));

        // 获取最大频率
        OptionalLong maxFrequency = frequencyMap.values().stream()
                .mapToLong(Long::longValue)
                .max();

        // 安全地获取值
        long max;
        // OptionalLong.isEmpty is used only from API 33 (TIRAMISU) on; older versions take the
        // isPresent branch, and both return an empty list when no maximum exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (maxFrequency.isEmpty()) {
                return Collections.emptyList();
            }
            max = maxFrequency.getAsLong();
        } else {
            if (!maxFrequency.isPresent()) {
                return Collections.emptyList();
            }
            max = maxFrequency.getAsLong();
        }

        // 收集所有频率等于最大值的元素
        return frequencyMap.entrySet().stream()
                .filter(entry -> entry.getValue() == max)
                .map(Map.Entry::getKey)
                .collect(Collectors.toList());
    }

    /**
     * A group is marked playing only if its first file's path and group key both match musicFile
     * and isPlaying is true; all others are cleared. A null musicFile or an empty adapter changes
     * nothing.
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
