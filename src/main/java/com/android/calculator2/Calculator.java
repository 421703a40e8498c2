/*
 * Runs the calculator screen and reuses its keypad as a password entry screen. onCreate reads the
 * launching intent's "PaSS" extra and records a set, change or unlock mode in public static fields
 * that EventListener reads after each key press. It then wires every button to one shared
 * EventListener, loads saved state through Persist, and builds Logic on the display, history and
 * stored password. When the typed digits satisfy the mode, EventListener calls backActivitySetPass
 * or unLockBackActivity, which return a result to the caller, reset the static mode fields and
 * finish. onPause writes history and delete mode back through Persist.
 */
package com.android.calculator2;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

@SuppressLint("NewApi")
public class Calculator extends Activity
        implements View.OnClickListener, PopupMenu.OnMenuItemClickListener, Logic.Listener, PanelSwitcher.Listener {
    /**
     * Bundle key for the visible pager page; onCreate reads it back only when a pager exists.
     */
    private static final String STATE_CURRENT_VIEW = "state-current-view";
    private static final String LOG_TAG = "Calculator";
    private static final boolean LOG_ENABLED = false;
    private static final boolean DEBUG = false;
    private CalculatorDisplay mDisplay;
    private Persist mPersist;
    private History mHistory;
    private Logic mLogic;

    private ViewPager mPager;
    View mClearButton;
    View mBackspaceButton;
    private View mOverflowMenuButton;
    /**
     * A single listener serves every keypad button, the clear and del views and the display's key
     * events; it can only forward to Logic after setHandler runs at the end of onCreate.
     */
    EventListener mListener = new EventListener();
    /**
     * Pager page indexes; PageAdapter uses them to choose which page view to return for a
     * position.
     */
    static final int BASIC_PANEL = 0;
    static final int ADVANCED_PANEL = 1;
    private Button btnOk;
    //设置密码后的动作
    public static String passResuilt;//你传过来的值
    //本地保存的密码 
    public static String pass;
    //是否进入设置密码界面 
    public static boolean setPass =false;
    //是否是进入解锁界面 
    public static boolean unLock=false;
    //标题
    public static TextView title;
    //记录当前 Activity 实例 
    public static Calculator me;
    
    /**
     * Builds an overflow popup anchored on mOverflowMenuButton, whose item clicks go through
     * onMenuItemClick to onOptionsItemSelected.
     */
    private PopupMenu constructPopupMenu() {
        final PopupMenu popupMenu = new PopupMenu(this, mOverflowMenuButton);
        mOverflowMenuButton.setOnTouchListener(popupMenu.getDragToOpenListener());
        final Menu menu = popupMenu.getMenu();
        popupMenu.inflate(R.menu.menu);
        popupMenu.setOnMenuItemClickListener(this);
        
        // Prepares the popup's menu the same way the activity's own options menu is prepared.
        onPrepareOptionsMenu(menu);
        return popupMenu;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.set_password, menu);
        return true;
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        //设置密码
        if(item.getItemId() == R.id.menu_SetPass )
        {
        	// menuPress acts only in set-password mode. It accepts the trimmed display text when
        	// it is exactly six characters and shows a toast otherwise.
        	EventListener.menuPress();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onChange() {
        // Called by Logic through its Listener interface; it makes the system rebuild the options
        // menu.
        invalidateOptionsMenu();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // With no pager, as in the layout that shows all keys at once, nothing is stored.
        if (mPager != null) {
            outState.putInt(STATE_CURRENT_VIEW, mPager.getCurrentItem());
        }

    }

    private boolean getBasicVisibility() {
        return mPager != null && mPager.getCurrentItem() == BASIC_PANEL;
    }

	private boolean getAdvancedVisibility() {
        return mPager != null && mPager.getCurrentItem() == ADVANCED_PANEL;
    }

    /**
     * Saves current instance state
     */
    @Override
    public void onPause() {
        super.onPause();
        // History is updated before save so that the current expression is included in what
        // Persist writes.
        mLogic.updateHistory();
        mPersist.setDeleteMode(mLogic.getDeleteMode()); // Save current delete mode.
        mPersist.save();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Main initializer for the Activity
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        //输入法窗口不随显示框弹出
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM,
                WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

        // me and title must be set before the intent is read and before any click, because
        // EventListener reaches the activity only through these static fields.
        setContentView(R.layout.main);
        title=(TextView)this.findViewById(R.id.title);
        me=this;
        
        if(btnOk==null){
            //取消按钮
            btnOk = (Button)findViewById(R.id.clear);
            btnOk.setOnClickListener(mListener);
            btnOk.setOnLongClickListener(mListener);
    	}
        
        /**
		 * 显示actionbar（此处不需要在主界面显示actionbar）
		 */
        getActionBar().hide();
        
        //取得传过来的值
     	setPass=false;
     	// The mode fields are static and keep their values across instances, so each launch clears
     	// them before reading the intent.
     	unLock=false;
     	passResuilt =this.getIntent().getStringExtra("PaSS");
     	// "setPass" sets setPass and the title. "changePass" leaves both flags false and loads
     	// pass from "pass_true". "unlock" sets unLock and loads pass. Any other value, such as
     	// "unlockNoPass", leaves both flags false, and a null extra turns the password logic off.
     	if(passResuilt!=null){
        		if(passResuilt.equals("setPass")){
        			//设置标题
        			if(title!=null){
        				title.setText(getResources().getString(R.string.toast_setPass));
        			}
        			setPass=true;
        		}else if(passResuilt.equals("changePass")){
        			setPass=false;
        			pass=this.getIntent().getStringExtra("pass_true");
        		 	//设置标题
        		 	if(title!=null){
        				title.setText(getResources().getString(R.string.toast_setPass));
        			}
        		}else if(passResuilt.equals("unlock")){
        			unLock=true;
        			pass=this.getIntent().getStringExtra("pass_true");
        		}
        	}
		
        // A null pager means every key is in the activity layout, so each id in R.array.buttons is
        // looked up on the activity itself.
        mPager = (ViewPager) findViewById(R.id.panelswitch);
        if (mPager != null) {
            mPager.setAdapter(new PageAdapter(this, mPager));
        } else {
            // Landscape mode. Set up all the buttons.
        	//若是横屏显示横屏时的键盘
            final TypedArray buttonIds = getResources().obtainTypedArray(R.array.buttons);
            for (int i = 0; i < buttonIds.length(); ++i) {
                setOnClickListener(null, buttonIds.getResourceId(i, 0));
            }
            buttonIds.recycle();
        }
        
        // PageAdapter's constructor may already have set these fields from the simple page; the
        // activity layout is searched only when it has not.
        if (mClearButton == null) {
            mClearButton = findViewById(R.id.clear);
            mClearButton.setOnClickListener(mListener);
            mClearButton.setOnLongClickListener(mListener);
        }
        
        if (mBackspaceButton == null) {
            mBackspaceButton = findViewById(R.id.del);
            mBackspaceButton.setOnClickListener(mListener);
            mBackspaceButton.setOnLongClickListener(mListener);
        }
        
        // Persist must load first, because Logic is built from its history and delete mode.
        mPersist = new Persist(this);
        mPersist.load();

        mHistory = mPersist.history;
        mDisplay = (CalculatorDisplay) findViewById(R.id.display);
        mLogic = new Logic(this, mHistory, mDisplay,pass);
        mLogic.setListener(this);
        mLogic.setDeleteMode(mPersist.getDeleteMode());
        mLogic.setLineLength(mDisplay.getMaxDigits());

        HistoryAdapter historyAdapter = new HistoryAdapter(this, mHistory, mLogic);
        mHistory.setObserver(historyAdapter);
        if (mPager != null) {
            // Restores the saved page index and falls back to BASIC_PANEL on a fresh start.
            final int currentItem = savedInstanceState != null ? savedInstanceState.getInt(STATE_CURRENT_VIEW, BASIC_PANEL) : BASIC_PANEL;
            mPager.setCurrentItem(currentItem);
        }
        mListener.setHandler(mLogic, mPager);
        mDisplay.setOnKeyListener(mListener);

        if (!ViewConfiguration.get(this).hasPermanentMenuKey()) {
            createFakeMenu();
        }

        // The history is resumed first; updateDeleteMode then shows the clear or backspace button
        // that matches the restored mode.
        mLogic.resumeWithHistory();
        updateDeleteMode();
    }

    private void createFakeMenu() {
	}

	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // On the advanced page, Back returns to the basic page and consumes the event, so
        // onBackPressed is not reached.
        if (keyCode == KeyEvent.KEYCODE_BACK && getAdvancedVisibility() && mPager != null) {
            mPager.setCurrentItem(BASIC_PANEL);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Set up button onClickListener
     * @param root Valid view for non-panel switcher mode. Null for panel switcher mode.
     * @param id Id of the view to be setup
     */
    void setOnClickListener(View root, int id) {
        // A null root searches the whole activity; otherwise the search runs inside a page view
        // that is not yet attached to the activity.
        final View target = (root != null) ? root.findViewById(id) : findViewById(id);
        target.setOnClickListener(mListener);
    }

	@Override
	public void onClick(View v) {
	}
	

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        return onOptionsItemSelected(item);
    }

    @Override
    public void onDeleteModeChange() {
        updateDeleteMode();
    }

    private void updateDeleteMode() {
        // Exactly one of the clear and backspace buttons is visible at a time.
        if (mLogic.getDeleteMode() == Logic.DELETE_MODE_BACKSPACE) {
            mClearButton.setVisibility(View.GONE);
            mBackspaceButton.setVisibility(View.VISIBLE);
        } else {
            mClearButton.setVisibility(View.VISIBLE);
            mBackspaceButton.setVisibility(View.GONE);
        }
    }

    static void log(String message) {
    }

    /**
     * Set密码后的动作 
     */
    public void backActivitySetPass(String password){
         //启动的时候返回结果回调
         Intent intent = new Intent();
     	 // Returns the six-character password under "passResuilt" with result code 123456789. It
     	 // then clears the static mode so that a later launch or key press does not continue the
     	 // flow.
     	 intent.putExtra("passResuilt",password);
         setResult(123456789,intent);
         setPass=false;
         unLock=false;
         passResuilt=null;
         Logic.mDisplay.setText("", null);
         finish();
    }
    
    public void unLockBackActivity(){
        //启动的时候返回结果回调
        setResult(1234567);
        setPass=false;
        unLock=false;
        passResuilt=null;
        Logic.mDisplay.setText("", null);
        finish();
    }
    public void loadToast(String msg){
    	Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }
    //无密码解锁时直接返回解锁结果
    @Override
    public void onBackPressed() {
    	// In "unlockNoPass" mode, Back counts as a successful unlock; in every other mode it
    	// clears the display and falls through to the normal Back behaviour.
    	if(passResuilt!=null&&passResuilt.equals("unlockNoPass")){
    		unLockBackActivity();
    	}else{
    		Logic.mDisplay.setText("", null);
    		super.onBackPressed();
    	}
    }
}
