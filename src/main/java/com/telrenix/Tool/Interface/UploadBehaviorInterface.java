package com.telrenix.Tool.Interface;

import com.telrenix.Model.Behavior.Behavior;

/**
 * Success returns the uploaded Behavior item; failure carries no detail.
 */
public interface UploadBehaviorInterface {
    /**
     * upload behavior success
     * @param behaviorItem behavior item
     */
    public void uploadBehaviorSuccess(Behavior behaviorItem);

    /**
     * upload behavior fail
     */
    public void uploadBehaviorFail();

}
