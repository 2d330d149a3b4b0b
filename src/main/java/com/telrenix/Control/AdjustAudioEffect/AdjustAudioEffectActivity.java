/*
 * Builds a screen for tuning the shared player engine's audio effects: a waveform display at the
 * top fed by the engine's Visualizer, and a swipeable pager below with three pages (equalizer
 * bands, bass boost strength, preset reverb) whose controls write straight into the engine's
 * Equalizer, BassBoost and PresetReverb objects as they change. The layout hooks depend on one
 * another: bindView must find the views before initView sizes them and initData builds the pages
 * into them. initVisualizerLayout attaches a capture listener and turns capture on, and
 * releaseMemory undoes both. The button handler passes the pager's current page index to
 * MusicFunction, so the order in which pages are added decides which effect mode each index means.
 */
package com.telrenix.Control.AdjustAudioEffect;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.audiofx.Visualizer;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.ViewPagerIndicator.CirclePageIndicator;
import com.telrenix.R;
import com.telrenix.Tool.BaseClass.BaseOnSeekBarChangeListener;
import com.telrenix.Tool.BaseClass.BasePagerAdapter;
import com.telrenix.Tool.BaseClass.Context.BaseActivity;
import com.telrenix.Tool.Data.ActivityId;
import com.telrenix.Tool.Function.CommonFunction;
import com.telrenix.Tool.Function.MusicFunction;
import com.telrenix.Tool.Player.MusicPlayerEngine;
import com.telrenix.Tool.View.TelreNixViewPager;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ClickableViewAccessibility")
public class AdjustAudioEffectActivity extends BaseActivity{

	private Button setAudioEffectButton;
	private TextView titleView;

	private RelativeLayout titleLayout;
	private RelativeLayout backLayout;
	private ImageView backImage;

	private FrameLayout visualizerLayout;
	private TelreNixViewPager adjustAudioEffectViewPager;
	private BasePagerAdapter adjustAudioEffectViewPagerAdpater;
	private CirclePageIndicator adjustAudioEffectViewPagerIndicator;

	private SeekBar [] frequencySeekBarArray;
	private LinearLayout equalizerLayout;
	private LinearLayout bassBoostLayout;
	private LinearLayout presetReverbLayout;
	private List<Short> presetReverbValueList;
	private List<String> presetReverbNameList;
	private List<Short> presetEqualizerValueList;
	private List<String> presetEqualizerNameList;
	
	private ArrayList<View> adjustAudioEffectLayoutList;

	private String [] presetReverbNameGroup = {"PRESET_NONE","PRESET_SMALLROOM","PRESET_MEDIUMROOM","PRESET_LARGEROOM","PRESET_MEDIUMHALL","PRESET_LARGEHALL","PRESET_PLATE"};

	private VisualizerView visualizerView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(!MusicFunction.isAudioEffectComponentEnable())
		{
			// The toast says the phone does not support audio effect adjustment; init is skipped
			// in this branch, so no views are bound and visualizerView stays null.
			application.showToast("抱歉，您的手机不支持音效调节", className);
			finish();
		}
		else
		{
			init(R.layout.activity_adjust_audio_effect);
		}
	}

	// Runs at finish(), so an app exit stops capture before it destroys the player engine.
	@Override
	protected void releaseMemory() {
		super.releaseMemory();
		// visualizerView is only set by initVisualizerLayout, so when the screen closed early from
		// onCreate the engine's Visualizer is left untouched.
		if(visualizerView!=null)
		{
			Visualizer visualizer=MusicPlayerEngine.getInstance().getVisualizer();
			visualizer.setEnabled(false);
			// A null listener detaches the capture callback, so waveform data stops reaching a
			// view that is being torn down; the rate argument is still required by the call.
			visualizer.setDataCaptureListener(null, Visualizer.getMaxCaptureRate() / 2, false, false);
		}
	}

	@Override
	protected void bindView() {
		setAudioEffectButton=(Button)findViewById(R.id.setAudioEffectButton);
		titleView=(TextView)findViewById(R.id.titleView);
		backImage=(ImageView)findViewById(R.id.backImage);
		titleLayout=(RelativeLayout)findViewById(R.id.titleLayout);
		backLayout=(RelativeLayout)findViewById(R.id.backLayout);
		visualizerLayout=(FrameLayout)findViewById(R.id.adjustAudioEffectLayout);
		adjustAudioEffectViewPager=(TelreNixViewPager)findViewById(R.id.adjustAudioEffectViewPager);
		adjustAudioEffectViewPagerIndicator=(CirclePageIndicator)findViewById(R.id.adjustAudioEffectViewPagerIndicator);
	}

	@Override
	protected void initView() {
		// Sizes are fractions of the screen width and height held by the base class; on a
		// 1080x1920 screen the title bar is (int)(1920*0.072)=138 px tall and the back image
		// (int)(1080*0.09)=97 px square.
		titleLayout.getLayoutParams().width=width;
		titleLayout.getLayoutParams().height=(int)(height*0.072f);
		backLayout.getLayoutParams().width=(int)(width*0.16f);
		backImage.getLayoutParams().width=(int)(width*0.09f);
		backImage.getLayoutParams().height=backImage.getLayoutParams().width;
		visualizerLayout.getLayoutParams().height=(int)(height*0.2);
		adjustAudioEffectViewPager.getLayoutParams().height= (int) (height*0.48);
		setAudioEffectButton.getLayoutParams().width=(int)(width*0.42);
		setAudioEffectButton.getLayoutParams().height=(int)(height*0.06);
		((RelativeLayout.LayoutParams)setAudioEffectButton.getLayoutParams()).topMargin=(int)(height*0.03);
		titleView.setTextSize(18);
		setAudioEffectButton.setTextSize(15);
	}
	
	@Override
	protected void initData() {
		activityId=ActivityId.AdjustAudioEffect;
		titleView.setText(R.string.adjust_audio_effect);
		initAudioEffectView();
	}

	private void initAudioEffectView()
	{
		// The list must exist before the init methods below add their pages to it.
		adjustAudioEffectLayoutList=new ArrayList<View>();
		// The waveform view goes into its own FrameLayout, not the pager, so the pager pages are
		// equalizer at index 0, bass boost at 1 and reverb at 2, matching the order of the next
		// three calls.
		initVisualizerLayout();
		initEqualizerLayout();
		initBassBoostLayout();
		initPresetReverbLayout();

		int pagerIndicatorPadding=(int) (width*0.01);
		adjustAudioEffectViewPagerIndicator.setPadding(pagerIndicatorPadding, pagerIndicatorPadding, pagerIndicatorPadding, pagerIndicatorPadding);

		adjustAudioEffectViewPagerAdpater=new BasePagerAdapter(adjustAudioEffectLayoutList);
		adjustAudioEffectViewPager.setAdapter(adjustAudioEffectViewPagerAdpater);
		adjustAudioEffectViewPagerIndicator.setViewPager(adjustAudioEffectViewPager);
	}

	private class VisualizerView extends View
	{
		/**
		 * Style codes that onTouchEvent cycles through and onDraw switches on; visualizerType
		 * always stays within 0 to 2.
		 */
		private final byte squareVisualizer=0;
		private final byte pillarVisualizer=1;
		private final byte curveVisualizer=2;
		private byte visualizerType;
		/**
		 * Latest captured waveform, replaced on every capture; while it is still null onDraw draws
		 * nothing.
		 */
		private byte[] byteGroup;
		/**
		 * Line endpoints for the curve style, kept between frames and only reallocated when a
		 * longer waveform arrives.
		 */
		private float[] points;
        private Paint paint;

        public VisualizerView(Context context) {
            super(context);
            paint = new Paint();
            paint.setStrokeWidth(1f);
            paint.setAntiAlias(true);
            paint.setColor(Color.rgb(0, 100, 180));
            visualizerType=pillarVisualizer;
        }

        public void updateWaveformData(byte[] byteGroup) {
        	this.byteGroup=byteGroup;
            invalidate();
        }

        // Each touch cycles to the next visualizer style
        @Override
        public boolean onTouchEvent(MotionEvent event) {
        	switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// Only ACTION_DOWN advances the style, and returning true claims the gesture;
				// after 2 it wraps back to 0.
				visualizerType++;
				if(visualizerType>=3)
				{
					visualizerType=0;
				}
				return true;
			default:
				return false;
			}
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            if(byteGroup!=null)
            {
            	int viewWidth=getWidth();
            	int viewHeight=getHeight();
            	int byteGroupLength=byteGroup.length;
            	switch (visualizerType) {
				case squareVisualizer:
					// The loop stops one short because it reads byteGroup[i + 1], and with fewer
					// than two samples it never runs, so the divisor byteGroupLength-1 is never
					// zero when used.
					for (int i = 0; i < byteGroupLength - 1; i++) {
						// x is spread across the width by integer division: with 1024 samples and
						// a width of 1023 each sample lands on its own pixel.
						float left=viewWidth*i/(byteGroupLength-1);
						// Adding 128 and casting back to byte turns each sample into a signed
						// level around zero; bars are drawn up from the bottom edge. With
						// viewHeight 200 a sample of -1 becomes 127, and 127*200/128 = 198 in
						// integer math, so top = 2 and the bar is nearly full height, while -128
						// becomes 0 and gives a zero-height bar.
						float top=viewHeight-(byte) (byteGroup[i + 1] + 128) * viewHeight / 128;
						float right=left+1;
						float bottom=viewHeight;
						canvas.drawRect(left, top, right, bottom, paint);
					}
					break;
				case pillarVisualizer:
					// Only every 16th sample is drawn, as an 8-pixel-wide bar, giving widely
					// spaced pillars instead of a solid fill.
					for (int i = 0; i < byteGroupLength - 1; i+=16) {
						float left=viewWidth*i/(byteGroupLength-1);
						float top=viewHeight-(byte) (byteGroup[i + 1] + 128) * viewHeight / 128;
						float right=left+8;
						float bottom=viewHeight;
						canvas.drawRect(left, top, right, bottom, paint);
					}
					break;
				case curveVisualizer:
					 // drawLines needs four floats per segment (x0, y0, x1, y1); each segment
					 // joins sample i to sample i + 1.
					 if (points == null || points.length < byteGroupLength * 4) {
		                	points = new float[byteGroupLength * 4];
		                }
		                for (int i = 0; i < byteGroupLength - 1; i++) {
		                    points[i * 4] = viewWidth * i / (byteGroupLength - 1);
		                    // The curve is centred vertically: with viewHeight 200 a level of 64
		                    // maps to 100 + 64*100/128 = 150, and level 0 sits on the midline.
		                    points[i * 4 + 1] = viewHeight / 2 + ((byte) (byteGroup[i] + 128)) * (viewHeight / 2) / 128;
		                    points[i * 4 + 2] = viewWidth * (i + 1) / (byteGroupLength - 1);
		                    points[i * 4 + 3] = viewHeight / 2 + ((byte) (byteGroup[i + 1] + 128)) * (viewHeight / 2) / 128;
		                }
		                canvas.drawLines(points, paint); 
					break;
				default:
					break;
				}
            }
        }
    }
    
    private void initVisualizerLayout()
    {
    	visualizerView=new VisualizerView(this);
    	visualizerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    	visualizerLayout.addView(visualizerView);
    	
    	// Capture runs at half the maximum rate with waveform data only (the true/false flags), so
    	// onFftDataCapture is never called and is left empty.
    	MusicPlayerEngine.getInstance().getVisualizer().setDataCaptureListener(new Visualizer.OnDataCaptureListener() {

			@Override
			public void onFftDataCapture(Visualizer visualizer, byte[] fft,
					int samplingRate) 
			{
			}

			
			@Override
			public void onWaveFormDataCapture(Visualizer visualizer,
					byte[] waveform, int samplingRate) 
			{
				visualizerView.updateWaveformData(waveform);
			}
		}, Visualizer.getMaxCaptureRate() / 2, true, false);
    	
    	// Capture is enabled only after the listener is attached, so the first frames already
    	// reach the view.
    	MusicPlayerEngine.getInstance().getVisualizer().setEnabled(true);
    }
    
    private void initEqualizerLayout()
    {
    	presetEqualizerValueList=new ArrayList<Short>();
    	presetEqualizerNameList=new ArrayList<String>();
    	equalizerLayout=new LinearLayout(this);
    	equalizerLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    	equalizerLayout.setOrientation(LinearLayout.VERTICAL);
    	
    	TextView equalizerText=new TextView(this);
    	equalizerText.setText(R.string.equalizer);
    	equalizerText.setTextColor(CommonFunction.getColorByResourceId(R.color.theme_text));
    	equalizerText.setTextSize(13.5f);
    	
    	equalizerLayout.addView(equalizerText);
    	
    	short bandCount=MusicPlayerEngine.getInstance().getEqualizer().getNumberOfBands();
    	short presetsNumber=MusicPlayerEngine.getInstance().getEqualizer().getNumberOfPresets();
    	// The band level range is in millibels, so dividing by 100 below gives whole-decibel
    	// labels.
    	short minEqualizerLevel=MusicPlayerEngine.getInstance().getEqualizer().getBandLevelRange()[0];
    	short maxEqualizerLevel=MusicPlayerEngine.getInstance().getEqualizer().getBandLevelRange()[1];
    	frequencySeekBarArray=new SeekBar[bandCount];
    	for (short i = 0; i < presetsNumber; i++) 
    	{
    		presetEqualizerNameList.add(MusicPlayerEngine.getInstance().getEqualizer().getPresetName(i));
    		presetEqualizerValueList.add(i);
		}
    	for (short i = 0; i < bandCount; i++) 
    	{
    		TextView freqTextView=new TextView(this);
    		LinearLayout freqLayout=new LinearLayout(this);
    		TextView minDBTextView=new TextView(this);
    		TextView maxDBTextView=new TextView(this);
    		frequencySeekBarArray[i]=new SeekBar(this);
    		freqTextView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    		freqTextView.setGravity(Gravity.CENTER_HORIZONTAL);
    		freqLayout.setOrientation(LinearLayout.HORIZONTAL);
    		minDBTextView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    		maxDBTextView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    		LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    		layoutParams.weight=1;
    		frequencySeekBarArray[i].setLayoutParams(layoutParams);
    		
    		freqTextView.setTextColor(CommonFunction.getColorByResourceId(R.color.theme_less_gray));
    		minDBTextView.setTextColor(CommonFunction.getColorByResourceId(R.color.theme_less_gray));
    		maxDBTextView.setTextColor(CommonFunction.getColorByResourceId(R.color.theme_less_gray));
    		
    		freqTextView.setTextSize(13.5f);
    		minDBTextView.setTextSize(13.5f);
    		maxDBTextView.setTextSize(13.5f);
    		
    		// getCenterFreq returns milliHertz; dividing by 1000 gives Hz, truncated to an
    		// integer.
    		freqTextView.setText(MusicPlayerEngine.getInstance().getEqualizer().getCenterFreq(i)/1000+"Hz");
    		minDBTextView.setText(minEqualizerLevel/100+"dB");
    		maxDBTextView.setText(maxEqualizerLevel/100+"dB");
    		
    		// The SeekBar works from 0 upward, so progress is the level minus the minimum; with a
    		// range of -1500 to 1500 the bar spans 0 to 3000 and a level of 0 sits at progress
    		// 1500.
    		frequencySeekBarArray[i].setMax(maxEqualizerLevel-minEqualizerLevel);
    		// Progress is set before the listener is attached, so loading the current level does
    		// not write it back to the equalizer.
    		frequencySeekBarArray[i].setProgress(MusicPlayerEngine.getInstance().getEqualizer().getBandLevel(i)-minEqualizerLevel);
    		// A final copy of the loop index is captured by the listener so each slider drives its
    		// own band.
    		final short band=i;
    		frequencySeekBarArray[i].setOnSeekBarChangeListener(new BaseOnSeekBarChangeListener(){

    			@Override
    			public void onProgressChanged(SeekBar seekBar, int progress,
    					boolean fromUser) {
    				// Reverses the offset from setup: progress 1500 with a minimum of -1500 sets
    				// the band to 0 mB.
    				MusicPlayerEngine.getInstance().getEqualizer().setBandLevel(band, (short) ((minEqualizerLevel)+progress));
    			}
    		});
            
    		freqLayout.addView(minDBTextView);
    		freqLayout.addView(frequencySeekBarArray[i]);
    		freqLayout.addView(maxDBTextView);
    		equalizerLayout.addView(freqTextView);
    		equalizerLayout.addView(freqLayout);
    	}
    	adjustAudioEffectLayoutList.add(equalizerLayout);
    }
    
    private void initBassBoostLayout()
    {
    	bassBoostLayout=new LinearLayout(this);
    	bassBoostLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    	bassBoostLayout.setOrientation(LinearLayout.VERTICAL);
    	
    	TextView bassBoostTitle=new TextView(this);
    	bassBoostTitle.setText(R.string.bass_boost);
    	bassBoostTitle.setTextColor(CommonFunction.getColorByResourceId(R.color.theme_text));
    	bassBoostTitle.setTextSize(13.5f);
    	
    	SeekBar bassBoostSeekBar=new SeekBar(this);
    	// 1000 matches the top of the BassBoost strength scale, so progress maps one-to-one to
    	// strength.
    	bassBoostSeekBar.setMax(1000);
    	// As with the equalizer, the current strength is loaded before the listener exists, so
    	// setup does not write it back.
    	bassBoostSeekBar.setProgress(MusicPlayerEngine.getInstance().getBassBoost().getProperties().strength);
    	bassBoostSeekBar.setOnSeekBarChangeListener(new BaseOnSeekBarChangeListener(){

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) 
			{
				MusicPlayerEngine.getInstance().getBassBoost().setStrength((short) progress);
			}
		});
    	
    	bassBoostLayout.addView(bassBoostTitle);
    	bassBoostLayout.addView(bassBoostSeekBar);
    	adjustAudioEffectLayoutList.add(bassBoostLayout);
    }
    
    private void initPresetReverbLayout()
    {
    	presetReverbValueList=new ArrayList<Short>();
    	presetReverbNameList=new ArrayList<String>();
    	presetReverbLayout=new LinearLayout(this);
    	presetReverbLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    	presetReverbLayout.setOrientation(LinearLayout.VERTICAL);
    	
    	TextView presetReverbTitle=new TextView(this);
    	presetReverbTitle.setText(R.string.preset_reverb);
    	presetReverbTitle.setTextColor(CommonFunction.getColorByResourceId(R.color.theme_text));
    	presetReverbTitle.setTextSize(13.5f);
    	
    	// Each name's list index is stored as its value, so the spinner position is passed
    	// directly as the preset number; the name order follows PresetReverb's numbering from
    	// PRESET_NONE (0) to PRESET_PLATE (6).
    	for (short i = 0; i < presetReverbNameGroup.length; i++) 
    	{
    		presetReverbNameList.add(presetReverbNameGroup[i]);
    		presetReverbValueList.add(i);
		}
    	Spinner spinner=new Spinner(this);
    	spinner.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, presetReverbNameList));
    	spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) 
			{
				MusicPlayerEngine.getInstance().getPresetReverb().setPreset(presetReverbValueList.get(position));
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) 
			{
			}
    	});
    	
    	presetReverbLayout.addView(presetReverbTitle);
    	presetReverbLayout.addView(spinner);
    	adjustAudioEffectLayoutList.add(presetReverbLayout);
    }
    
    /**
     * Reports which pager page is showing (0 equalizer, 1 bass boost, 2 reverb) as the effect
     * mode; the View argument is not read.
     */
    public void setAudioEffect(View v)
    {
    	MusicFunction.setAudioEffectMode(adjustAudioEffectViewPager.getCurrentItem());
    }
}
