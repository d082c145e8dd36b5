/*
 * Compound view that inflates the passview layout and acts as a numeric PIN pad over one text
 * field. Each of the ten digit buttons appends its digit until the field holds 16 characters, the
 * delete button removes the last character, and the exit button ends the whole app process.
 * Callers read or preset the entry through getText and setText, and can adjust its hint and text
 * size. All three constructors run the same init, so the view works whether it is built in code or
 * from XML.
 */
package com.quanovo.secura.magicvault_lite.tools;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.quanovo.secura.magicvault_lite.R;

public class PasswordDialPad extends RelativeLayout implements View.OnClickListener{

	/**
	 * Holds the context given at construction, which is used for the length-limit toasts.
	 */
	Context mContext;
	EditText et;
	Button b1,b2,b3,b4,b5,b6,b7,b8,b9,b0,DeleteBtn,ExitBtn;
	Context EContext;
	Activity mActivity;
	
	public void initContext(Context context)
	{
		
	}
	
	public PasswordDialPad(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init();
	}

	public PasswordDialPad(Context context) {
		super(context);
		mContext = context;
		init();
	}

	public PasswordDialPad(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		init();
	}

	/**
	 * Must run before any click or accessor call, because every button and the text field are
	 * looked up here and et is used by all of them.
	 */
	private void init() {
		inflate(getContext(), R.layout.passview, this);
		// Gives the pad a fixed id whatever the XML declared, so hosts can look it up by
		// R.id.passViewWidget.
		this.setId(R.id.passViewWidget);
		et = findViewById(R.id.pinBox00);
		b1=findViewById(R.id.button1);
		b2=findViewById(R.id.button2);
		b3=findViewById(R.id.button3);
		b4=findViewById(R.id.button4);
		b5=findViewById(R.id.button5);
		b6=findViewById(R.id.button6);
		b7=findViewById(R.id.button7);
		b8=findViewById(R.id.button8);
		b9=findViewById(R.id.button9);
		b0=findViewById(R.id.button0);
		DeleteBtn=findViewById(R.id.buttonDeleteBack);
		ExitBtn=findViewById(R.id.buttonExit);
		
		// All twelve buttons share this one listener, and onClick tells them apart by view id.
		b1.setOnClickListener(this);
		b2.setOnClickListener(this);
		b3.setOnClickListener(this);
		b4.setOnClickListener(this);
		b5.setOnClickListener(this);
		b6.setOnClickListener(this);
		b7.setOnClickListener(this);
		b8.setOnClickListener(this);
		b9.setOnClickListener(this);
		b0.setOnClickListener(this);
		DeleteBtn.setOnClickListener(this);
		ExitBtn.setOnClickListener(this);
		et.setText("");
		
	}

	public String getText()
	{
		// Returns the digits typed so far, for example "4071" after pressing 4, 0, 7 and 1.
		return et.getText().toString();
	}
	
	public void setText(String s)
	{
		et.setText(s);
	}
	public void setHint(String s)
	{
		et.setHint(s);		
	}
	
	public void setTextsize(float size)
	{
		et.setTextSize(size);
	}
	
	
	public void initActivity(Activity activity)
	{
		this.mActivity=activity;
	}

	@Override
	public void onClick(View v) {
		
		// Dispatches on the clicked view's id; any id not listed falls to default and does
		// nothing.
		switch (v.getId()) {
			
		case R.id.button1:
			// The length check before appending caps the entry at 16. At 15 characters a press
			// makes 16; at 16 a toast is shown and the text is unchanged.
			if(et.getText().length()<16)			
			{
				et.setText(et.getText()+"1");
			}
			else
			{
				Toast.makeText(mContext, "Reached Maximum Length 16-digit", Toast.LENGTH_SHORT).show();				
			}
			Log.e("Button clicked", "Button");
			break;
			
		case R.id.button2:
			if(et.getText().length()<16)			
			{
				et.setText(et.getText()+"2");
			}
			else
			{
				Toast.makeText(mContext, "Reached Maximum Length 16-digit", Toast.LENGTH_SHORT).show();				
			}
			Log.e("Button clicked", "Button");
			break;
			
		case R.id.button3:
			if(et.getText().length()<16)			
			{
				et.setText(et.getText()+"3");
			}
			else
			{
				Toast.makeText(mContext, "Reached Maximum Length 16-digit", Toast.LENGTH_SHORT).show();
			}
			Log.e("Button clicked", "Button");
			break;
			
		case R.id.button4:
			if(et.getText().length()<16)			
			{
				et.setText(et.getText()+"4");
			}
			else
			{
				Toast.makeText(mContext, "Reached Maximum Length 16-digit", Toast.LENGTH_SHORT).show();
			}
			Log.e("Button clicked", "Button");
			break;
			
			case R.id.button5:
			if(et.getText().length()<16)			
			{
				et.setText(et.getText()+"5");
			}
			else
			{
				Toast.makeText(mContext, "Reached Maximum Length 16-digit", Toast.LENGTH_SHORT).show();
			}
			Log.e("Button clicked", "Button");
			break;
			
			case R.id.button6:
			if(et.getText().length()<16)			
			{
				et.setText(et.getText()+"6");
			}
			else
			{
				Toast.makeText(mContext, "Reached Maximum Length 16-digit", Toast.LENGTH_SHORT).show();
			}
			Log.e("Button clicked", "Button");
			break;
			
			case R.id.button7:
			if(et.getText().length()<16)			
			{
				et.setText(et.getText()+"7");
			}
			else
			{
				Toast.makeText(mContext, "Reached Maximum Length 16-digit", Toast.LENGTH_SHORT).show();
			}
			Log.e("Button clicked", "Button");
			break;
			
			case R.id.button8:
			if(et.getText().length()<16)			
			{
				et.setText(et.getText()+"8");
			}
			else
			{
				Toast.makeText(mContext, "Reached Maximum Length 16-digit", Toast.LENGTH_SHORT).show();
			}
			break;
			
			case R.id.button9:
			if(et.getText().length()<16)			
			{
				et.setText(et.getText()+"9");
			}
			else
			{
				Toast.makeText(mContext, "Reached Maximum Length 16-digit", Toast.LENGTH_SHORT).show();
			}
			break;
			
			case R.id.button0:
			if(et.getText().length()<16)			
			{
				et.setText(et.getText()+"0");
			}
			else
			{
				Toast.makeText(mContext, "Reached Maximum Length 16-digit", Toast.LENGTH_SHORT).show();
			}
			break;
			
			case R.id.buttonDeleteBack:
			// Deleting from an empty field is skipped; otherwise "123" becomes "12".
			if(et.getText().toString().length()>0) {
				et.setText(et.getText().toString().substring(0, et.getText().length() - 1));
			}
			Log.e("ET Size",""+et.getTextSize());
			break;
		
			case R.id.buttonExit:
			// Ends the app's own process outright rather than closing only the current screen.
			android.os.Process.killProcess(android.os.Process.myPid());
			System.exit(0);
			break;
		default:
			break;
		}
	}

}
