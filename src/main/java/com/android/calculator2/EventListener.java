/*
 * Sends keypad clicks, hardware keys and long presses to Logic, and runs the password flows on top
 * of button clicks by reading Calculator's static mode fields and the display text after each
 * insert. In unlock mode, every click compares the display with the stored password. In set and
 * change modes, a two-step confirmation keeps the first entry in passOld and the current step in
 * numberEnterPass. menuPress is a static entry point for set-password mode from the options menu.
 */
package com.android.calculator2;

import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

class EventListener implements View.OnClickListener, View.OnKeyListener, View.OnLongClickListener {
    Logic mHandler;
    ViewPager mPager;
    /**
     * 1 means the first entry is awaited and 2 means the confirmation is awaited.
     */
    private int numberEnterPass=1;//输入密码的次数
    private boolean textBoolean=false;//text值的判断
    private String passOld;//保存第一次的密码
    /**
     * Fires only when setPass is true and unLock is false, so change-password mode does not use
     * it. For example, "123456" is returned to the caller, while "12345" only shows a toast.
     */
    public static  void menuPress(){
    	/**
		 * 是否是设置密码进入
		 */
    	if(Calculator.setPass==true && Calculator.unLock==false){
    		String text=Logic.mDisplay.getText().toString();
    		//去掉前后空格
			text=text.trim();
    		if(text!=null&&text.length()==6){
       			//执行设置密码动作
       			Calculator.me.backActivitySetPass(text);
       		}else{
       			//跳出Toast设置密码规则
       			Calculator.me.loadToast(Calculator.me.getResources().getString(R.string.toast_setPass));
       		}
    	}
	}
    @Override
    public void onClick(View v) {
        // del, clear and equal return early, so they never reach the password checks below.
        final int id = v.getId();
        if (id == R.id.del) {
            mHandler.onDelete();
            return;
        }
        if (id == R.id.clear) {
            mHandler.onClear();
            return;
        }
        if (id == R.id.equal) {
            mHandler.onEnter();
            return;
        }

        // digits, operators and parens all just get inserted.
        if (v instanceof Button) {
            CharSequence name = ((Button) v).getText();
            // Names of two or more characters, such as "sin", are inserted as "sin(", while "7" is
            // inserted unchanged.
            if (name.length() >= 2) {
                // Likely button with inverse function name.
                name = name + "(";
            }
            mHandler.insert(name.toString());
            /**
        	 * 是否是设置密码进入 
        	 */
        	if(Calculator.passResuilt!=null && !Calculator.passResuilt.equals("unlockNoPass")){
        		// The comparison runs on every click with no Enter needed. With a stored "1234",
        		// the fourth digit unlocks at once.
        		if(Calculator.unLock==true){
        			//进入了解锁状态
        			String pass=Logic.mDisplay.getText().toString().trim();
        			if(pass!=null){
        				//判断和本地密码是否一致
        				if(pass.equals(Calculator.pass.trim())){
        					//执行解锁
        					Logic.mDisplay.setText("", null);
        					Calculator.me.unLockBackActivity();
        				}
        			}
        		}else{
        			//获取到当前按下的数据
        			String pass=Logic.mDisplay.getText().toString();
        			//去掉前后空格
        			pass=pass.trim();
        			//是否满足密码规则
        			if(pass!=null&&pass.length()==6){
        				//是否输入第一次密码
        				if(numberEnterPass==1){
        					// For example, entering "123456" stores it, changes the title, clears
        					// the display and moves to step 2. Entering "123456" again then sets
        					// the password, while "654321" resets to step 1 and shows a toast.
        					passOld=pass;
        					//执行再次设置
        					//"再次输入密码："
        					Calculator.title.setText(Calculator.me.getResources().getString(R.string.toast_setPassAgain));
           				 	textBoolean=false;
           				 	//文本框清空
           				 	Logic.mDisplay.setText("", null);
           				 	numberEnterPass=2;
        				}else if(numberEnterPass==2){
        					//判断两次输入的密码是否一致
        					if(passOld.equals(pass)){
        						//重置输入的次数
        						numberEnterPass=1;
        						//执行设置密码动作
        						Calculator.me.backActivitySetPass(pass);
        						Logic.mDisplay.setText("", null);
        					}else{
        						//两次密码错误
        						//清空文本框数据
        						Logic.mDisplay.setText("", null);
        						//清空passOld值
        						passOld=null;
        						//重置输入的次数
        						numberEnterPass=1;
        						//"两次输入的密码不一致,请重新输入"
        						Calculator.title.setText(Calculator.me.getResources().getString(R.string.toast_setPass));
        						Calculator.me.loadToast(Calculator.me.getResources().getString(R.string.toast_setPassAgainWrong));
        					}
        				}
        				
        			}
        		}
        	}
            // Any inserted key on the advanced page switches back to the basic page.
            if (mPager != null && mPager.getCurrentItem() == Calculator.ADVANCED_PANEL) {
                // They just hit a button on the advanced panel. Move to
                // the basic one.
                mPager.setCurrentItem(Calculator.BASIC_PANEL);
            }
        }
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Left and right return eatHorizontalMove's answer for both key down and key up.
        final int action = event.getAction();

        switch(keyCode) {
            case KeyEvent.KEYCODE_DPAD_LEFT:
                return mHandler.eatHorizontalMove(true);
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                return mHandler.eatHorizontalMove(false);
            default:
        }
        // Try to catch some of the more obvious mistakes around NOT pressing buttons.
        if (action == KeyEvent.ACTION_MULTIPLE && keyCode == KeyEvent.KEYCODE_UNKNOWN) {
            // A multiple-key event with an unknown key code is swallowed.
            return true;
        }
        // Allow clicks that require shift.
        if (event.getUnicodeChar() == (int)'=') {
            // '=' may need Shift on a keyboard. The evaluation runs on key up, but both down and
            // up are consumed.
            if (action == KeyEvent.ACTION_UP) {
                mHandler.onEnter();
            }
            return true;
        }

        // Handle numeric entry from keyboard rather than through dialpad.
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_DPAD_UP:
            case KeyEvent.KEYCODE_DPAD_DOWN:
            case KeyEvent.KEYCODE_ENTER:
                // These keys act only on key up, yet both down and up return true so the display's
                // default handling never runs.
                if (action == KeyEvent.ACTION_UP) {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_DPAD_UP:
                            mHandler.onUp();
                            break;
                        case KeyEvent.KEYCODE_DPAD_DOWN:
                            mHandler.onDown();
                            break;
                        case KeyEvent.KEYCODE_DPAD_CENTER:
                        case KeyEvent.KEYCODE_ENTER:
                            mHandler.onEnter();
                            break;
                        default:
                            break;
                    }
                }
                return true;
        }

        // Allow all other special keys.
        if (!event.isPrintingKey()) {
            // Non-printing keys are left to the default handling.
            return false;
        }

        if (action == KeyEvent.ACTION_UP) {
            // Printing keys are inserted by the display itself, since false is returned; Logic is
            // told on key up to re-read the text.
            mHandler.onTextChanged();
        }
        return false;
    }

    @Override
    public boolean onLongClick(View v) {
        // A long press on del clears everything. A long press on clear returns false and is not
        // consumed.
        if (v.getId() == R.id.del) {
            mHandler.onClear();
            return true;
        }
        return false;
    }

    /**
     * Must run before events arrive, since every handler above calls mHandler.
     */
    void setHandler(Logic handler, ViewPager pager) {
        mHandler = handler;
        mPager = pager;
    }
}
