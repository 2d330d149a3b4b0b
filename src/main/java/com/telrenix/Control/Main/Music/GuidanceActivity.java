/*
 * Shows the music guidance screen by setting its layout on creation; it adds no behaviour of its
 * own beyond BaseActivity.
 */
package com.telrenix.Control.Main.Music;

import android.os.Bundle;

import com.telrenix.R;
import com.telrenix.Tool.BaseClass.Context.BaseActivity;

public class GuidanceActivity extends BaseActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_musicfragment_guidance);
    }
}
