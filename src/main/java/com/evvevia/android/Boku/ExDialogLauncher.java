/*
 * Copies this app's generated resource IDs into the shared ResourceIds registry when the dialog
 * activity is created. ExActivity.onCreate calls setupContent before it builds the controller, so
 * the controller and the dialog code already see these values. The base dialog's layout and views
 * go into typed static fields. The reward dialog, the reward wall list and its list rows are
 * paired with string keys.
 */
package com.evvevia.android.Boku;

import com.cyrodor.android.core.ResourceIds;
import com.evvevia.android_ex.ExActivity;

/**
 * ExDialogLauncher - ex dialog activity in Boku
 */
public class ExDialogLauncher extends ExActivity
{

    /**
     * setupContent >> void(void)
     */
    @Override
    public void setupContent()
    {
        // The base dialog's layout, root, button containers, web view and buttons are assigned to
        // named static fields, so code that reads those fields gets this app's IDs.
        ResourceIds.Layout.exDialog     = R.layout.ex_dialog;
        ResourceIds.Id.layoutRoot       = R.id.layoutRoot;
        ResourceIds.Id.layoutButton     = R.id.layoutButton;
        ResourceIds.Id.layoutSingle     = R.id.layoutSingle;
        ResourceIds.Id.layoutDouble     = R.id.layoutDouble;
        ResourceIds.Id.webView          = R.id.webView;
        ResourceIds.Id.buttonPositive   = R.id.buttonPositive;
        ResourceIds.Id.buttonNegative   = R.id.buttonNegative;
        ResourceIds.Id.buttonSingle     = R.id.buttonSingle;
        
        // Each string key is the resource type, a dot and the resource name, so a resource can be
        // looked up by name without this app's R class; a key typed differently from its resource
        // name will not match.
        ResourceIds.add("drawable.reward_icon_star1", R.drawable.reward_icon_star1);
        ResourceIds.add("drawable.reward_icon_star2", R.drawable.reward_icon_star2);
        
        // Reward dialog layout with its triple button row and its reward, billing and cancel
        // buttons.
        ResourceIds.add("layout.reward_ex_dialog"                               , R.layout.reward_ex_dialog);
        ResourceIds.add("id.reward_ex_dialog_layoutTriple"                      , R.id.reward_ex_dialog_layoutTriple);
        ResourceIds.add("id.reward_ex_dialog_buttonReward"                      , R.id.reward_ex_dialog_buttonReward);
        ResourceIds.add("id.reward_ex_dialog_buttonBilling"                     , R.id.reward_ex_dialog_buttonBilling);
        ResourceIds.add("id.reward_ex_dialog_buttonCancel"                      , R.id.reward_ex_dialog_buttonCancel);
        
        // Nested reward layout with its web view, button rows and its REWARD, YES and CANCEL
        // buttons.
        ResourceIds.add("layout.reward_ex_dialog_reward"                        , R.layout.reward_ex_dialog_reward);
        ResourceIds.add("id.reward_ex_dialog_reward_layoutRoot"                 , R.id.reward_ex_dialog_reward_layoutRoot);
        ResourceIds.add("id.reward_ex_dialog_reward_webViewReward"              , R.id.reward_ex_dialog_reward_webViewReward);
        ResourceIds.add("id.reward_ex_dialog_reward_layoutButton"               , R.id.reward_ex_dialog_reward_layoutButton);
        ResourceIds.add("id.reward_ex_dialog_reward_layoutTriple"               , R.id.reward_ex_dialog_reward_layoutTriple);
        ResourceIds.add("id.reward_ex_dialog_reward_LinearLayout01"             , R.id.reward_ex_dialog_reward_LinearLayout01);
        ResourceIds.add("id.reward_ex_dialog_reward_buttonREWARD"               , R.id.reward_ex_dialog_reward_buttonREWARD);
        ResourceIds.add("id.reward_ex_dialog_reward_buttonReYES"                , R.id.reward_ex_dialog_reward_buttonReYES);
        ResourceIds.add("id.reward_ex_dialog_reward_LinearLayout02"             , R.id.reward_ex_dialog_reward_LinearLayout02);
        ResourceIds.add("id.reward_ex_dialog_reward_buttonReCANCEL"             , R.id.reward_ex_dialog_reward_buttonReCANCEL);
        
        // Reward wall list screen: the list view and its cancel button.
        ResourceIds.add("layout.reward_walls_list"                              , R.layout.reward_walls_list);
        ResourceIds.add("id.reward_walls_list_listView"                         , R.id.reward_walls_list_listView);
        ResourceIds.add("id.reward_walls_list_buttonCancel"                     , R.id.reward_walls_list_buttonCancel);
        
        // Layout of one list row with its icon, name and note views.
        ResourceIds.add("layout.reward_walls_list_item"                         , R.layout.reward_walls_list_item);
        ResourceIds.add("id.reward_walls_list_item_icon"                        , R.id.reward_walls_list_item_icon);
        ResourceIds.add("id.reward_walls_list_item_name"                        , R.id.reward_walls_list_item_name);
        ResourceIds.add("id.reward_walls_list_item_note"                        , R.id.reward_walls_list_item_note);
    }
}
