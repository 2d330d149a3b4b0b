/*
 * Lets the user pick music genes from a grid. The BaseActivity hooks build the screen: bindView
 * finds the widgets, initView sizes them from the screen width and height, and initData connects
 * an adapter to a list and asks MusicGene to fetch data from the server. Each onResume publishes
 * this activity as the static instance and copies the global Variable.musicGeneList into the
 * adapter. beginUIOperate handles the success and failure codes. A cell tap or choose-all sets a
 * change flag, which releaseMemory checks after clearing the instance.
 */
package com.telrenix.Control.ChooseMusicGene;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.android.CircularProgressView.CircularProgressView;
import com.telrenix.Model.MusicGene;
import com.telrenix.R;
import com.telrenix.Tool.BaseClass.Context.BaseActivity;
import com.telrenix.Tool.Function.NetworkFunction;
import com.telrenix.Tool.Global.Variable;
import com.telrenix.Tool.View.Material.MaterialTextView;

import java.util.ArrayList;

public class ChooseMusicGeneActivity extends BaseActivity {

    /**
     * Operation codes that beginUIOperate switches on.
     */
    public static final int GetMusicGeneSuccess = 0;
    public static final int GetMusicGeneFail = 1;
    public static final int UpdateMusicGene = 2;

    private MaterialTextView titleView, chooseAllText;
    private RelativeLayout titleLayout, backLayout, chooseAllLayout;
    private GridView musicGeneGridView;
    private MusicGeneAdapter musicGeneAdapter;
    private ImageView backImage;
    private ArrayList<MusicGene> musicGeneList;
    private CircularProgressView circularProgressView;
    private boolean changeMusicGene;
    /**
     * Set in onResume and cleared in releaseMemory. Before the first onResume, or after
     * releaseMemory, getInstance returns null.
     */
    private static ChooseMusicGeneActivity instance;

    /**
     * Activity Override Method
     ******************************************************************************************************
     */

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init(R.layout.activity_choose_music_gene);
    }

    /**
     * Init Method
     ******************************************************************************************************
     */

    @Override
    protected void bindView() {
        titleView = (MaterialTextView) findViewById(R.id.titleView);
        chooseAllText = (MaterialTextView) findViewById(R.id.chooseAllText);
        backImage = (ImageView) findViewById(R.id.backImage);
        titleLayout = (RelativeLayout) findViewById(R.id.titleLayout);
        backLayout = (RelativeLayout) findViewById(R.id.backLayout);
        chooseAllLayout = (RelativeLayout) findViewById(R.id.chooseAllLayout);
        musicGeneGridView = (GridView) findViewById(R.id.musicGeneGridView);
        circularProgressView = (CircularProgressView) findViewById(R.id.circularProgressView);
    }

    /**
     * Reads the views that bindView stored, so it must run after bindView. Sizes are fractions of
     * the screen: at a width of 1080 the back area is 172 px (0.16 × 1080 = 172.8, cut down by the
     * int cast) and the grid is 1026 px.
     */
    @Override
    protected void initView() {
        titleLayout.getLayoutParams().width = width;
        titleLayout.getLayoutParams().height = (int) (0.072 * height);

        backLayout.getLayoutParams().width = (int) (0.16 * width);

        backImage.getLayoutParams().width = (int) (0.09 * width);
        backImage.getLayoutParams().height = backImage.getLayoutParams().width;

        chooseAllLayout.getLayoutParams().width = (int) (0.2 * width);

        musicGeneGridView.getLayoutParams().width = (int) (0.95 * width);

        circularProgressView.getLayoutParams().width = (int) (0.18 * width);
        circularProgressView.getLayoutParams().height = circularProgressView.getLayoutParams().width;

        titleView.setTextSize(20);
        chooseAllText.setTextSize(15);
    }

    @Override
    protected void initData() {
        titleView.setText(R.string.choose_music_gene);
        chooseAllLayout.setVisibility(View.VISIBLE);
        // Shown but disabled, so choose-all cannot be used until beginUIOperate receives
        // GetMusicGeneSuccess.
        chooseAllLayout.setEnabled(false);

        changeMusicGene = false;
        musicGeneList = new ArrayList<>();
        // The adapter keeps this same list object. showMusicGene therefore refills it in place
        // instead of replacing it, so notifyDataSetChanged sees the new contents.
        musicGeneAdapter = new MusicGeneAdapter(this, musicGeneList);
        musicGeneGridView.setAdapter(musicGeneAdapter);

        // The grid is filled from Variable.musicGeneList by showMusicGene, not from anything this
        // call returns.
        MusicGene.GetMusicGeneFromServer();

        musicGeneGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Every tap sets the change flag, including a tap that unselects a cell.
                changeMusicGene = true;
                musicGeneAdapter.chooseItem(position);
            }
        });
    }

    /**
     * Override Method
     ******************************************************************************************************
     */

    @Override
    public void onResume() {
        super.onResume();
        instance = this;
        // Runs on every resume, so returning to the screen shows whatever the global list holds at
        // that moment.
        showMusicGene();
    }

    @Override
    public void releaseMemory() {
        super.releaseMemory();
        instance = null;
        if (changeMusicGene)
            submitChooseMusicGene();
    }

    /**
     * Implementation Method
     ******************************************************************************************************
     */

    public static ChooseMusicGeneActivity getInstance() {
        return instance;
    }

    /**
     * A non-empty global list stops and hides the spinner. An empty one starts the spinner when
     * the device is online, or shows a toast when it is offline. In every case the shown list
     * becomes a copy of the global list, so an empty global list leaves the grid empty.
     */
    private void showMusicGene() {
        if (Variable.musicGeneList.size() != 0) {
            circularProgressView.stopAnimation();
            circularProgressView.setVisibility(View.GONE);
        } else {
            if (NetworkFunction.isNetworkConnected())
                circularProgressView.startAnimation();
            else
                application.showToast("您尚未连接网络", className);
        }
        musicGeneList.clear();
        musicGeneList.addAll(Variable.musicGeneList);
        musicGeneAdapter.notifyDataSetChanged();
    }

    /**
     * Returns the chosen ids joined by commas, for example "3,7", or an empty string when nothing
     * is chosen.
     */
    public String getChooseMusicGene() {
        return musicGeneAdapter.getChooseMusicGeneIdList();
    }

    private void submitChooseMusicGene() {
    }

    /**
     * Callback Method
     ******************************************************************************************************
     */

    @Override
    public void chooseAll(View v) {
        // Sets the change flag even when every item was already selected.
        changeMusicGene = true;
        musicGeneAdapter.chooseAll();
    }

    @Override
    public void beginUIOperate(int notifyUIOperateType, Bundle extraData) {
        // Success refreshes the grid and enables choose-all. Failure stops and hides the spinner
        // and shows a toast. Any other code, including UpdateMusicGene, does nothing.
        switch (notifyUIOperateType) {
            case GetMusicGeneSuccess:
                showMusicGene();
                chooseAllLayout.setEnabled(true);
                break;
            case GetMusicGeneFail:
                circularProgressView.stopAnimation();
                circularProgressView.setVisibility(View.GONE);
                application.showToast("读取音乐基因失败", className);
                break;
        }
    }
}
