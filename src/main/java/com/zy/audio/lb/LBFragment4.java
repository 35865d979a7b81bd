/*
 * Shows saved tracks grouped by title as a list of playlists, lets the user play or delete a
 * group, and highlights the group now playing. init reads the files stored under "listzj", hands
 * them to the host LbActivity, groups them with MusicScanner.groupByProperty on each file's title,
 * and loads DlAdapter, or shows an empty message with a native ad. Both the row's play button and
 * the popup's play entry go through startPlay, which gives LbActivity one joined file list and a
 * start offset. onCallBack takes the current track and play state and refreshes the highlight. The
 * adapter's data list is the state that all these paths read and change.
 */
package com.zy.audio.lb;

import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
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

public class LBFragment4 extends BaseLazyFragment implements View.OnClickListener {

    private RecyclerView recy;
    private DlAdapter dlAdapter;
    private TextView tvEmpty;

    @Override
    protected int setLayoutId() {
        return R.layout.fragment_lb;
    }

    @Override
    protected void init(View v) {
        recy = v.findViewById(R.id.recy);
        tvEmpty = v.findViewById(R.id.tvEmpty);
        // adContainer is inherited; it is filled with the "nat" native ad only in the empty branch
        // below.
        adContainer = v.findViewById(R.id.ad_container);
        tvEmpty.setText("没有检测到播放列表\n播放列表可以基于专辑，艺术家或流派创建");
        ArrayList<GroupMusicInfo> listData = new ArrayList<>();
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recy.setLayoutManager(layoutManager);
        dlAdapter = new DlAdapter(R.layout.item_wjj, listData,getActivity());
        recy.setAdapter(dlAdapter);
        // Deleting a row rewrites this key with every file of the remaining groups.
        List<MusicFile> listzj = SpUtils.getInstance().getList("listzj");
        // The activity gets the raw, ungrouped list, even when it is empty.
        setActivityData(listzj);
        if (!listzj.isEmpty()) {
            List<GroupMusicInfo> groupList = MusicScanner.groupByProperty(listzj, MusicFile::getTitle);
            // Each group's first file gets the group's index as its key, e.g. three groups give
            // "0", "1" and "2". An empty or null group gets no key but still uses up its index, so
            // keys always match positions in groupList.
            for (int i = 0; i < groupList.size(); i++) {
                if (groupList.get(i).getList()!=null&&!groupList.get(i).getList().isEmpty()) {
                    groupList.get(i).getList().get(0).setGroupKey(""+i);
                }
            }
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
            public void onClick(View view, List<MusicFile> list, int position) {
                startPlay(position);
            }
        });
        dlAdapter.setOnItemMoreClickListener(new DlAdapter.OnItemMoreClickListener() {
            @Override
            public void onClick(View view, List<MusicFile> list, int position) {
                showLbPopupWindow(view,position);
            }
        });

    }

    /**
     * The popup is focusable and opens with its top-left corner at the anchor's bottom-left corner
     * on screen. position is the adapter index captured when the popup opens.
     */
    public void showLbPopupWindow(View anchorView,int position) {
        // 加载弹窗的布局
        View popupView = LayoutInflater.from(getActivity()).inflate(R.layout.popup_window_dl, null);
        // 创建一个PopupWindow对象
        PopupWindow popupWindow = new PopupWindow(popupView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT,true);
        // 设置点击窗口的其他地方是否可以关闭窗口
        popupWindow.setOutsideTouchable(true); // 允许点击窗口以外的区域关闭窗口
        popupWindow.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        int[] location = new int[2];
        anchorView.getLocationOnScreen(location); // 获取锚点View的位置
        // 窗口的左边缘与锚点View的左边缘对齐
        int x = location[0];
        // 锚点View下面对齐
        int y = location[1] + anchorView.getHeight();
        // 设置弹窗动画
        popupWindow.setAnimationStyle(R.style.PopupAnimation);
        // 显示PopupWindow
        popupWindow.showAtLocation(anchorView, Gravity.NO_GRAVITY, x, y);
        //播放
        LinearLayout linearPop1 = popupView.findViewById(R.id.linearPop1);
        //隐藏
        LinearLayout linearPop2 = popupView.findViewById(R.id.linearPop2);
        //删除
        LinearLayout linearPop3 = popupView.findViewById(R.id.linearPop3);
        // Only play and delete are offered here; the hide entry is removed.
        linearPop2.setVisibility(View.GONE);
        linearPop1.setOnClickListener(view1 -> {
            popupWindow.dismiss();
            startPlay(position);
        });
        linearPop3.setOnClickListener(view1 -> {
            popupWindow.dismiss();
            List<GroupMusicInfo> data = dlAdapter.getData();
            // A position at or past the end of the list does nothing, so a row that was already
            // removed is not deleted twice.
            if (data!=null&&position<data.size()){
                data.remove(position);
                dlAdapter.notifyDataSetChanged();
                // The flat list is rebuilt from the remaining groups in their current order. For
                // example, with groups of 3 and 2 files left, 5 files are stored.
                List<MusicFile> listFile = new ArrayList<>();
                for (int i = 0; i < data.size(); i++) {
                    listFile.addAll(data.get(i).getList());
                }
                SpUtils.getInstance().putList("listzj",listFile);
            }
        });
    }

    /**
     * The host must be an LbActivity, or the cast throws ClassCastException.
     */
    private void setActivityData(List<MusicFile> list) {
        ((LbActivity) getActivity()).setData(list);
    }

    @Override
    protected boolean useDefaultNativeAd() {
        // Returns false; this fragment places its own ad, and only in the empty state.
        return false;
    }

    @Override
    protected void loadData() {

    }
    /**
     * Joins all groups' files in adapter order; play starts at the first file of the group at the
     * adapter position.
     */
    private void startPlay(int index){
        List<MusicFile> listFile=new ArrayList<>();
        List<GroupMusicInfo> data = dlAdapter.getData();
        int start = 0;
        for (int i=0;i<data.size();i++){
            // The offset is the number of files in the groups before index. With group sizes 3, 2
            // and 4 and index 2, start is 5. An index outside the list leaves start at 0.
            if (i == index) start = listFile.size();
            listFile.addAll(data.get(i).getList());
        }
        ((LbActivity) getActivity()).startPlay(listFile,start);
    }
    /**
     * Returns every element tied for the highest count; for example, [a, b, a, c, b] gives a and
     * b, each with count 2. The order comes from the HashMap that groupingBy builds, so it is not
     * defined. Null or empty input gives an empty immutable list.
     */
    public static <T> List<T> findMostFrequent(List<T> list) {

        if (list == null || list.isEmpty()) {
            return Collections.emptyList();
        }

        Map<T, Long> frequencyMap = list.stream()
                .collect(Collectors.groupingBy(Function.identity(), Collectors.counting()));

        OptionalLong maxFrequencyOptional = frequencyMap.values().stream()
                .mapToLong(Long::longValue)
                .max();
        // The list is not empty by this point, so max always has a value. The isEmpty check runs
        // only on API 33 and above, where OptionalLong.isEmpty is available.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (maxFrequencyOptional.isEmpty()) {
                return Collections.emptyList();
            }
        }
        long maxFrequency = maxFrequencyOptional.getAsLong();

        return frequencyMap.entrySet().stream()
                .filter(entry -> entry.getValue() == maxFrequency)
                .map(Map.Entry::getKey)
                .collect(Collectors.toList());
    }
    /**
     * A group is flagged only when its first file's path matches the track, isPlaying is true and
     * the group's key equals the track's. Every other group is cleared, so a paused track clears
     * all highlights. A null track leaves the flags unchanged.
     */
    public void onCallBack(MusicFile musicFile,boolean isPlaying) {
        if (dlAdapter!=null&&dlAdapter.getData()!=null&&!dlAdapter.getData().isEmpty()){
            List<GroupMusicInfo> list = dlAdapter.getData();
            if (musicFile!=null){
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).getList()!=null&&list.get(i).getList().get(0).getPath().equals(musicFile.getPath())&&isPlaying&&list.get(i).getGroupKey().equals(musicFile.getGroupKey())){
                        list.get(i).setPlay(true);
                    }else {
                        list.get(i).setPlay(false);
                    }
                }
                dlAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onClick(View v) {

    }
}
