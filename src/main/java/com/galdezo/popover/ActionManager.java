/*
 * Builds a popup list of actions from a map and shows it anchored to a hidden button on the host
 * screen, then passes the chosen position back to that screen. The constructor does all of this.
 * The map's keys become item titles in iteration order. The host context is cast to IActionManager
 * both to find the anchor and to receive the click. The popup is shown from a posted task, so the
 * anchor is already in the layout.
 */
package com.galdezo.popover;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.galdezo.Framed.R;
import com.galdezo.interfaces.IActionManager;

import java.util.ArrayList;
import java.util.Map;

public class ActionManager {
	
	public static final int ACTIONMANAGER_TYPE_MEDIA = 1;
	public static final int ACTIONMANAGER_TYPE_SOCIAL = 2;
	public static final int ACTIONMANAGER_TYPE_GALLERY = 3;
	
	Context mContext;
	int mActionManagerType;	
	ArrayList<String> mActionList;
	QuickAction quickAction;
	Button btn;

	public ActionManager(Context context, int ActionManagerType,Map<String, String> social_DoWithList) 
	{	
		mContext = context;
		mActionManagerType = ActionManagerType;
		
		mActionList = new ArrayList<String>();
		// Values are gathered in the same map order as the titles below, so index pos in
		// mActionList lines up with the item at pos.
		for (Map.Entry<String, String> entry : social_DoWithList.entrySet())
		{
			mActionList.add(entry.getValue());
		}

		//Action Sheet
		quickAction = new QuickAction(context);
		for (Map.Entry<String, String> entry : social_DoWithList.entrySet()){
			ActionItem item = new ActionItem();
		    item.setTitle(entry.getKey());
		    quickAction.addActionItem(item);
		}
		
		btn = (Button)((IActionManager)mContext).findViewById(R.id.btn3);
		// A zero height with full screen width keeps the anchor invisible while it still spans the
		// screen.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(((IActionManager)mContext).getScreenWidth() , 0);
		btn.setLayoutParams(lp);
		btn.setVisibility(View.INVISIBLE);
		btn.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);

		quickAction.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {			
			@Override
			public void onItemClick(int pos) {
				btn.setVisibility(View.INVISIBLE);
				((IActionManager)mContext).ActionItemClick(mActionManagerType ,pos);
			}
		});		
		btn.post(new Runnable() {
		    public void run() {        
		    	quickAction.show(btn);	
		    	quickAction.setAnimStyle(4);	
		    }
		});
	}
}
