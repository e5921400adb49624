/*
 * Supplies the app-specific setup for the novel runtime it extends. The constructor installs newly
 * sized tables into static fields of shared library classes. The createDialog override publishes
 * this package's generated resource ids into the library's static registry, then builds and
 * initializes the controller it returns as the script host. Because every value goes into a static
 * field, what one instance sets is seen by all code in the process.
 */
package com.evvevia.android.Boku;

import com.cyrodor.android.ui.ScriptHost;
import com.cyrodor.android.core.ResourceIds;
import com.cyrodor.android.ui.cipher.CipherTables;
import com.cyrodor.android.security.Keys;
import com.cyrodor.android.novel.GameConfig;
import com.cyrodor.android.novel.NovelBase;
import com.cyrodor.android.novel.script.ScriptPlayer;
import com.cyrodor.codec.EncodedTable;
import com.evvevia.android_ex.ExController;

public class NovelEngine extends NovelBase {
	/**
	 * Each construction allocates new arrays of fixed lengths (880, 774, 538, a 49 by 8 grid, 115
	 * and 944) and assigns them over any tables an earlier instance left in these static fields.
	 */
	public NovelEngine() {
		Keys.table = new EncodedTable(new int[880]);
		ScriptPlayer.decoder = new EncodedTable(new int[774]);
		GameConfig.setEncodedData(new int[538]);
		CipherTables.blocks = new int[49][8];
		CipherTables.order = new int[115];
		CipherTables.data = new int[944];
	}

	@Override
	protected ScriptHost createDialog() {
		// The core dialog ids go into named static fields, while the reward and wall ids below go
		// through the string-keyed add registry instead.
		ResourceIds.Layout.exDialog = R.layout.ex_dialog;
		ResourceIds.Id.layoutRoot = R.id.layoutRoot;
		ResourceIds.Id.layoutButton = R.id.layoutButton;
		ResourceIds.Id.layoutSingle = R.id.layoutSingle;
		ResourceIds.Id.layoutDouble = R.id.layoutDouble;
		ResourceIds.Id.webView = R.id.webView;
		ResourceIds.Id.buttonPositive = R.id.buttonPositive;
		ResourceIds.Id.buttonNegative = R.id.buttonNegative;
		ResourceIds.Id.buttonSingle = R.id.buttonSingle;
		// Each key is the resource type and name joined by a dot, so "drawable.reward_icon_star1"
		// pairs with R.drawable.reward_icon_star1.
		ResourceIds.add("drawable.reward_icon_star1", R.drawable.reward_icon_star1);
		ResourceIds.add("drawable.reward_icon_star2", R.drawable.reward_icon_star2);
		ResourceIds.add("layout.reward_ex_dialog", R.layout.reward_ex_dialog);
		ResourceIds.add("id.reward_ex_dialog_layoutTriple", R.id.reward_ex_dialog_layoutTriple);
		ResourceIds.add("id.reward_ex_dialog_buttonReward", R.id.reward_ex_dialog_buttonReward);
		ResourceIds.add("id.reward_ex_dialog_buttonBilling", R.id.reward_ex_dialog_buttonBilling);
		ResourceIds.add("id.reward_ex_dialog_buttonCancel", R.id.reward_ex_dialog_buttonCancel);
		ResourceIds.add("layout.reward_ex_dialog_reward", R.layout.reward_ex_dialog_reward);
		ResourceIds.add("id.reward_ex_dialog_reward_layoutRoot", R.id.reward_ex_dialog_reward_layoutRoot);
		ResourceIds.add("id.reward_ex_dialog_reward_webViewReward", R.id.reward_ex_dialog_reward_webViewReward);
		ResourceIds.add("id.reward_ex_dialog_reward_layoutButton", R.id.reward_ex_dialog_reward_layoutButton);
		ResourceIds.add("id.reward_ex_dialog_reward_layoutTriple", R.id.reward_ex_dialog_reward_layoutTriple);
		ResourceIds.add("id.reward_ex_dialog_reward_LinearLayout01", R.id.reward_ex_dialog_reward_LinearLayout01);
		ResourceIds.add("id.reward_ex_dialog_reward_buttonREWARD", R.id.reward_ex_dialog_reward_buttonREWARD);
		ResourceIds.add("id.reward_ex_dialog_reward_buttonReYES", R.id.reward_ex_dialog_reward_buttonReYES);
		ResourceIds.add("id.reward_ex_dialog_reward_LinearLayout02", R.id.reward_ex_dialog_reward_LinearLayout02);
		ResourceIds.add("id.reward_ex_dialog_reward_buttonReCANCEL", R.id.reward_ex_dialog_reward_buttonReCANCEL);
		ResourceIds.add("layout.reward_walls_list", R.layout.reward_walls_list);
		ResourceIds.add("id.reward_walls_list_listView", R.id.reward_walls_list_listView);
		ResourceIds.add("id.reward_walls_list_buttonCancel", R.id.reward_walls_list_buttonCancel);
		ResourceIds.add("layout.reward_walls_list_item", R.layout.reward_walls_list_item);
		ResourceIds.add("id.reward_walls_list_item_icon", R.id.reward_walls_list_item_icon);
		ResourceIds.add("id.reward_walls_list_item_name", R.id.reward_walls_list_item_name);
		ResourceIds.add("id.reward_walls_list_item_note", R.id.reward_walls_list_item_note);
		// Every id is registered before the controller is built, so any lookup it makes during
		// construction or the init calls finds its entries; the four init calls then run in the
		// fixed order billing, reward, promotion, push.
		ExController controller = new ExController(this);
		controller.initBilling();
		controller.initReward();
		controller.initPromotion();
		controller.initPush();
		return controller;
	}
}
