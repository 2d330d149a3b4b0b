package com.telrenix.Control.Location;

import com.telrenix.Tool.BaseClass.Context.BaseActivity;

/**
 * Adds nothing of its own; all behaviour comes from BaseActivity.
 */
public class LocationActivity extends BaseActivity{
}
