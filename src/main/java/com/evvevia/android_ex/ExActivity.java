/*
 * Base activity that reads the "mode" and "product_url" extras from its launching intent, lets the
 * subclass fill resource IDs, builds a new ExController and then acts on the mode. For
 * "NewProductInfoMode" it starts loading a promotion from the given URL and marks itself to
 * finish, so onResume closes it as soon as it comes to the front. Any other mode, including a
 * missing one, leaves the activity open. The back key always finishes it.
 */
package com.evvevia.android_ex;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

/**
 * ExActivity - Abstract class ExActivity
 */
public abstract class ExActivity extends Activity
{
    /**
     * Static and replaced on every onCreate, so it always refers to the controller of the most
     * recently created activity.
     */
    public static ExController controller;
    /**
     * Set by handleMode and read in onResume.
     */
    private boolean finishPending = false;

    /**
     * handleMode >> void( String, String )
     * This method is called to handle a target mode when the intent arrives.
     * @param mode
     * @param productUrl
     */
    public void handleMode(String mode, String productUrl){
    	if ("NewProductInfoMode".equals(mode)){
            // initPromotion puts a fresh PromotionWorker into controller.promotion, so reset and
            // load act on a new worker each time.
            controller.initPromotion();
    		controller.promotion.reset();
    		controller.promotion.load(productUrl);
    		finishPending = true;
    	}
    }
    
    /**
     * setupContent >> void
     * DO NOT CALL THIS EXPLICITLY!
     * --> it is called at activity creation time to set up your app content just before your mode is handled.
     * --> REWRITE FOR YOUR APP!!!
     */
    public abstract void setupContent();
    
    /**
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
    	super.onCreate(savedInstanceState);
        Intent i = getIntent();
        String mode = i.getStringExtra("mode");
        String productUrl = i.getStringExtra("product_url");
        
        setupContent(); // sets up your app specific data e.g. resourceIds, etc...
        
        // The controller has to exist before handleMode, which dereferences it, and it is built
        // after setupContent has filled the resource IDs.
        controller = new ExController(this);
        
        handleMode(mode, productUrl);
    }
    
    /**
     * @see android.app.Activity#onDestroy()
     * Perform any final cleanup before an activity is destroyed.
     */
    @Override
    protected void onDestroy(){
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event){
    	// Back finishes the activity and returns false without passing the event to super.
    	if (keyCode == KeyEvent.KEYCODE_BACK){
            finish();
            return false;
        }
    	return super.onKeyDown(keyCode, event);
    }
    
    /**
     * @see android.app.Activity#onPause()
     * As a general rule, the system calls this method to let your activity know
     * that it is no longer in the foreground and resumes the previous activity.
     */
    @Override
    protected void onPause(){
        super.onPause();
    }
    
    /**
     * @see android.app.Activity#onResume()
     */
    @Override
    protected void onResume(){
        super.onResume();
        // onResume follows onCreate, so a product-info launch finishes right after it starts,
        // while the promotion load started in handleMode goes on.
        if (finishPending){
        	finish();
        }
    }
    
}
