/*
 * Loads the image whose path arrives in the Intent extra "ImageUrl", shows it in a CropImageView
 * sized to fit the screen, and locks the crop frame to the aspectX:aspectY ratio from the Intent.
 * Pressing the button crops the image and resizes it to outputX by outputY. It then saves the
 * result to Variable.CropperImageFilePath, tells Variable.cropperInterface the cropImageType and
 * closes. If the image cannot be loaded, the activity finishes without setting up the view or the
 * button.
 */
package com.telrenix.Tool.Activity.Crop;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.edmodo.cropper.CropImageView;
import com.telrenix.R;
import com.telrenix.Tool.BaseClass.Context.BaseActivity;
import com.telrenix.Tool.Function.ImageFunction;
import com.telrenix.Tool.Global.Variable;

public class CropperActivity extends BaseActivity {
	private CropImageView cropImageView;
	private Button cropButton;
	private Bitmap bitmap,cropBitmap;
	
	private String imageUrl;
	private int cropImageType;
	private int aspectX,aspectY,outputX,outputY;
	
	@Override
	public void onCreate(Bundle savedInstanceState){
    	super.onCreate(savedInstanceState);
    	init(R.layout.activity_cropper);
	}
    
    public void bindView(){
    	cropImageView=(CropImageView)findViewById(R.id.cropImageView);
    	cropButton=(Button)findViewById(R.id.cropButton);
    }
    
    public void initView(){
		cropButton.getLayoutParams().width=(int) (width*0.5f);
		cropButton.getLayoutParams().height=(int) (height*0.09f);
		cropButton.setTextSize(16.0f);
    }
   
    public void initData(){
		int maxHeight=(int) (height*0.8);
		
		imageUrl=getIntent().getStringExtra("ImageUrl");
		aspectX=getIntent().getIntExtra("aspectX",0);
    	aspectY=getIntent().getIntExtra("aspectY",0);
    	outputX=getIntent().getIntExtra("outputX",0);
    	outputY=getIntent().getIntExtra("outputY",0); 
    	cropImageType=getIntent().getIntExtra("cropImageType",0);
    	
    	bitmap=ImageFunction.GetImageFromSdcard(imageUrl);
    	// On failure the click listener is never attached, so crop() cannot run with a null
    	// bitmap.
    	if(bitmap==null){
    		finish();
    	}else{
    		int imageHeight,imageWidth;
    		float imageHeightWidthRatio;
    		
    		imageHeightWidthRatio=(float)bitmap.getHeight()/(float)bitmap.getWidth();
    		// Fits the view to the screen: with width 1080 and height 1920, maxHeight is 1536 and
    		// the threshold ratio is about 1.42; a 3000x4000 image (ratio 1.33) gets 1080x1440,
    		// while a 1000x2000 image (ratio 2) is capped at 1536 high and 768 wide.
    		if(imageHeightWidthRatio>(float)maxHeight/(float)width){
    			imageHeight=maxHeight;
    			imageWidth=(int) (imageHeight/imageHeightWidthRatio);
    		}else{
    			imageWidth=width;
    			imageHeight=(int) (imageWidth*imageHeightWidthRatio);
    		}
    		cropImageView.getLayoutParams().width=imageWidth;
    		cropImageView.getLayoutParams().height=imageHeight;
    		
    		cropImageView.setFixedAspectRatio(true); 
    		cropImageView.setAspectRatio(aspectX,aspectY);
    		cropImageView.setGuidelines(0);
    		cropImageView.setImageBitmap(bitmap);
    		
    		cropButton.setOnClickListener(new View.OnClickListener(){
				public void onClick(View v){
					crop();
				}
    		});
    	}
    }
    
    private void crop(){
		cropBitmap=cropImageView.getCroppedImage();
		cropBitmap=ImageFunction.resizeImage(cropBitmap,outputX,outputY);
		// The listener is told only the crop type; it reads the file from this shared path.
		ImageFunction.saveImageToSdcard(Variable.CropperImageFilePath,cropBitmap,0,true);
		
		if(Variable.cropperInterface!=null){
			Variable.cropperInterface.onCropperFinish(cropImageType);
		}
		
		finish();
    }
}
