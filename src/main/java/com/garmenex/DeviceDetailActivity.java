/*
 * Shows one device's settings (name, icon, Wi‑Fi credentials) and sends device commands through
 * MyProtocol: time sync, clearing modes, downloading every stored mode, and joining a network.
 * onCreate binds the views, then fills them from the database's Wi‑Fi row and from the
 * Constant.DeviceList entry picked by the "pos" intent extra. Each network command runs on a new
 * thread and reports back only by posting to show_handler, so every dialog is built on the UI
 * thread. A worker posts ShowProgressDialog first and a ShowTip last, and the tip closes the
 * spinner. Name and icon edits are written to the database and the shared list at once, while
 * Wi‑Fi edits stay in fields until a join succeeds.
 */
package com.garmenex;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.adapter.DeviceModel;
import com.dialog.DeviceIconPickerDialog;
import com.example.timercontroller.R;
import com.jaltadex.Common;
import com.jaltadex.Constant;
import com.jaltadex.MyProtocol;

public class DeviceDetailActivity extends Activity implements View.OnClickListener {
	/**
	 * Holds this activity as the Context for the anonymous dialog listeners and for show_handler,
	 * where a bare this would name the inner class.
	 */
	Activity activity;
	/**
	 * Index into Constant.DeviceList, read from the "pos" extra (0 if absent); every MyProtocol
	 * call and every list update uses it.
	 */
	int DeviceIndex;

	TextView txtTitle;
	ImageView btnBack, btnDownload;

	Button btnName, btnTimeSync;

	/**
	 * Authentication codes (CodeWPA, CodeWPA2) and encryption codes (CodeAES, CodeTKIP) reuse the
	 * values 1 and 2. Compare each field only against its own pair.
	 */
	private final int CodeWPA = 1;
	private final int CodeWPA2 = 2;
	private final int CodeAES = 1;
	private final int CodeTKIP = 2;

	/**
	 * Message codes for show_handler's switch; they only need to differ from one another.
	 */
	private final int ShowTip=4;
	private final int ShowProgressDialog=160;
	private final int CancelProgressDialog=161;
	private final int SetProgressDialogMsg=162;
	
	ImageView btnWifiOpen;
	Button btnWPA, btnWPA2, btnAES, btnTKIP, btnSSID, btnPassword, btnJoin,
			btnModeClear;

	ImageView imgIcon;

	LinearLayout llWifiEncrypt;

	/**
	 * Stays null until the first ShowProgressDialog message; ShowTip checks for null, and the
	 * later cases assume it was set.
	 */
	ProgressDialog progressDialog=null;

	/**
	 * Both stay null until loaded from the database or entered in a dialog; the join case checks
	 * for null before sending.
	 */
	private String WifiSsid, WifiPwd;
	private int EncryptType = CodeWPA, EncryptMethod = CodeAES;
	/**
	 * When true the network is treated as open: the encryption panel is hidden and only the SSID
	 * is sent on join.
	 */
	private boolean WifiOpen = false;

	/**
	 * Consumes the first Back press (repeat count 0) so the progress dialog can't be dismissed
	 * while a worker thread is still running; other keys pass through.
	 */
	DialogInterface.OnKeyListener keylistener = new DialogInterface.OnKeyListener() {
		public boolean onKey(DialogInterface dialog, int keyCode,
				KeyEvent event) {
			if (keyCode == KeyEvent.KEYCODE_BACK
					&& event.getRepeatCount() == 0) {
				return true;
			} else {
				return false;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the display awake for as long as this window is shown.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.device_detail);

		activity = this;
		DeviceIndex = getIntent().getIntExtra("pos", 0);

		// Must run first, because InitWifiInfo and InitDeviceData write into the views it looks
		// up.
		BindID();

		InitWifiInfo();
		InitDeviceData();
	}

	/**
	 * Reads the saved Wi‑Fi row. Only when IsEnable is 1 are the fields overwritten and the
	 * buttons redrawn; otherwise the defaults WPA, AES and a locked network stay, and the buttons
	 * keep their look from the layout.
	 */
	private void InitWifiInfo() {
		Cursor cursorWifi = MainActivity.mDbHelper.GetWifiInfo();
		int IsEnable = cursorWifi
				.getInt(cursorWifi.getColumnIndex("IsEnable"));
		if (IsEnable == 1) {
			WifiSsid = cursorWifi
					.getString(cursorWifi.getColumnIndex("SSID"));
			WifiPwd = cursorWifi.getString(cursorWifi
					.getColumnIndex("PassWord"));
			WifiOpen = (cursorWifi.getInt(cursorWifi
					.getColumnIndex("IsOpen")) == 1);
			EncryptType = cursorWifi.getInt(cursorWifi
					.getColumnIndex("Authentication"));
			EncryptMethod = cursorWifi.getInt(cursorWifi
					.getColumnIndex("Encryption"));
			
			btnSSID.setText(WifiSsid);
			btnPassword.setText(WifiPwd);
			
			// Redraws the lock icon, panel visibility and both radio pairs so they match the
			// values just loaded.
			SwitchWifiOpen();
			SwitchEncryptMethod();
			SwitchEncryptType();
		}
		cursorWifi.close();
	}

	/**
	 * Fills the name button, title and icon from the shared device model; the stored icon value is
	 * an index into Constant.DeviceIconList.
	 */
	private void InitDeviceData() {
		DeviceModel _info = Constant.DeviceList.get(DeviceIndex);
		btnName.setText(_info.getName());
		txtTitle.setText(_info.getName());
		imgIcon.setImageResource(Constant.DeviceIconList[_info.getIcon()]);
	}

	/**
	 * Looks up every view and registers this activity as the click listener; onClick tells the
	 * sources apart by view id.
	 */
	private void BindID() {
		btnBack = (ImageView) findViewById(R.id.btn_back);
		btnBack.setOnClickListener(this);
		btnWifiOpen = (ImageView) findViewById(R.id.btn_wifi_open);
		btnWifiOpen.setOnClickListener(this);

		btnDownload = (ImageView) findViewById(R.id.btn_device_download);
		btnDownload.setOnClickListener(this);
		imgIcon = (ImageView) findViewById(R.id.img_device_icon);
		imgIcon.setOnClickListener(this);
		btnName = (Button) findViewById(R.id.btn_device_name);
		btnName.setOnClickListener(this);

		btnTimeSync = (Button) findViewById(R.id.btn_device_time_sync);
		btnTimeSync.setOnClickListener(this);

		btnModeClear = (Button) findViewById(R.id.btn_device_mode_clear);
		btnModeClear.setOnClickListener(this);

		btnJoin = (Button) findViewById(R.id.btn_join_net);
		btnJoin.setOnClickListener(this);
		btnWPA = (Button) findViewById(R.id.btn_wpa);
		btnWPA.setOnClickListener(this);
		btnWPA2 = (Button) findViewById(R.id.btn_wpa2);
		btnWPA2.setOnClickListener(this);
		btnAES = (Button) findViewById(R.id.btn_aes);
		btnAES.setOnClickListener(this);
		btnTKIP = (Button) findViewById(R.id.btn_tkip);
		btnTKIP.setOnClickListener(this);
		btnSSID = (Button) findViewById(R.id.btn_ssid);
		btnSSID.setOnClickListener(this);
		btnPassword = (Button) findViewById(R.id.btn_password);
		btnPassword.setOnClickListener(this);

		txtTitle = (TextView) findViewById(R.id.txt_device_title);

		llWifiEncrypt = (LinearLayout) findViewById(R.id.ll_wifi_encrypt);
	}

	// 点击事件侦听
	public void onClick(View v) {
		// Dialog-based cases act only when the user confirms; protocol calls run on new threads so
		// the UI thread never waits on the device.
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_device_download:
			new AlertDialog.Builder(DeviceDetailActivity.this)
					.setMessage(getText(R.string.DownladMode))
					.setPositiveButton(getText(R.string.OK),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// The cursor is fetched on the UI thread and handed to the
									// worker thread, which owns it from then on and closes it in
									// its finally block.
									final Cursor modeCursor = MainActivity.mDbHelper
											.GetModeList();
									final int ModeCount = modeCursor.getCount();
									// With no modes nothing is sent; the cursor is closed here
									// because no thread will close it.
									if (ModeCount == 0) {
										modeCursor.close();
										SendShowHandlerMsg(ShowTip,getText(R.string.NoModeToDo));
									} else {
										// Download sequence for each mode: StartDownload with its
										// name and position, one DownloadProcess per time row,
										// then StopProcess; after the last mode comes
										// StopAllProcess. The suffixes :1 to :5 on the failure tip
										// mark which step failed.
										Thread t = new Thread(new Runnable() {
											@Override
											public void run() {
												try {
													modeCursor.moveToFirst();
													// Posted before any SetProgressDialogMsg; the
													// handler runs messages in order, so the dialog
													// exists before its text is set.
													SendShowHandlerMsg(ShowProgressDialog);
													
													
													do {
														String _name = modeCursor
																.getString(modeCursor
																		.getColumnIndex("Name"));
														// Position is zero-based, so the second of five
														// modes named Night shows "2/5  Night".
														SendShowHandlerMsg(SetProgressDialogMsg,modeCursor
																.getPosition()+ 1 + "/"+ ModeCount+ "  " + _name);
														// The mode's cursor position is passed as its slot
														// on the device, so modes go into slots 0, 1, 2… in
														// query order.
														boolean _eb = MyProtocol
																.StartDownload(
																		DeviceIndex,
																		_name,
																		modeCursor
																				.getPosition());
														// Returning from inside the try still runs finally,
														// so the mode cursor is closed on every early exit.
														if (!_eb) {
															SendShowHandlerMsg(ShowTip,getText(R.string.DownloadFaild)+ ":1");
															return;
														}
														int _id = modeCursor
																.getInt(modeCursor
																		.getColumnIndex("id"));
														// Loads the time rows of the current mode by its id
														// column.
														Cursor _cursor = MainActivity.mDbHelper
																.GetTimeData(_id);
														do {
															int _idx = _cursor
																	.getInt(_cursor
																			.getColumnIndex("Num"));
															// Each byte keeps only the low 8 bits of its channel
															// value, e.g. 300 becomes 44.
															byte[] _data = {
																	(byte) _cursor
																			.getInt(_cursor
																					.getColumnIndex("Ch1")),
																	(byte) _cursor
																			.getInt(_cursor
																					.getColumnIndex("Ch2")),
																	(byte) _cursor
																			.getInt(_cursor
																					.getColumnIndex("Ch3")),
																	(byte) _cursor
																			.getInt(_cursor
																					.getColumnIndex("Ch4")),
																	(byte) _cursor
																			.getInt(_cursor
																					.getColumnIndex("Ch5")) };
															// Num is converted from 1-based to 0-based, so row
															// Num 1 goes to index 0.
															boolean _b = MyProtocol
																	.DownloadProcess(
																			DeviceIndex,
																			_data,
																			_idx - 1);
															if (!_b) {
																_cursor.close();
																SendShowHandlerMsg(ShowTip,getText(R.string.DownloadFaild)+ ":2");
																return;
															}
															// Waits 50 ms between rows before sending the next
															// one.
															Common.Delay(50);
														} while (_cursor
																.moveToNext());
														_cursor.close();
														// Closes the current mode on the device before
														// moving to the next row of the mode cursor.
														boolean _sb = MyProtocol
																.StopProcess(DeviceIndex);
														if (!_sb) {
															SendShowHandlerMsg(ShowTip,getText(R.string.DownloadFaild)+ ":3");
															return;
														}
													} while (modeCursor.moveToNext());
													// Runs only after every mode has been sent; its
													// result decides between the success tip and failure
													// :4.
													boolean _e = MyProtocol.StopAllProcess(DeviceIndex);
													if (_e) {
														SendShowHandlerMsg(ShowTip,getText(R.string.DownloadSuccess));
													} else {
														SendShowHandlerMsg(ShowTip,getText(R.string.DownloadFaild)+ ":4");
													}
												} catch (Exception e) {
													// Any exception thrown during the sequence ends the
													// download with failure :5.
													SendShowHandlerMsg(ShowTip,getText(R.string.DownloadFaild)+ ":5");
												} finally {
													modeCursor.close();
												}
											}
										});
										t.start();
									}
								}
							})
					.setNegativeButton(getText(R.string.Cancel),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.cancel();
								}
							}).show().setCanceledOnTouchOutside(false);
			break;
		case R.id.img_device_icon: {
			DeviceIconPickerDialog IconPickerDialog = new DeviceIconPickerDialog();
			IconPickerDialog.show(getFragmentManager(), "IconPickerDialog");
			// The listener writes the chosen index to the database keyed by the device MAC,
			// updates the image, and updates the shared model so other screens reading
			// Constant.DeviceList see the new icon.
			IconPickerDialog
					.setOnIconSelectedListener(new DeviceIconPickerDialog.OnIconSelectedListener() {
						@Override
						public void onIconSelected(int Index) {
							int _resid = Constant.DeviceIconList[Index];
							MainActivity.mDbHelper.UpdateDeviceIcon(Index,
									Constant.DeviceList.get(DeviceIndex)
											.getMac());
							imgIcon.setImageResource(_resid);
							Constant.DeviceList.get(DeviceIndex).setIcon(Index);
						}
					});
		}
			break;
		case R.id.btn_device_name: {
			final EditText editText = new EditText(this);
			new AlertDialog.Builder(this)
					.setTitle(getText(R.string.NewName))
					.setIcon(android.R.drawable.ic_dialog_info).setView(editText)
					.setPositiveButton(getText(R.string.OK),new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,int which) {
									String newName = editText.getText().toString().trim();
									// The result is applied only when it is non-empty, so an empty
									// entry leaves the name unchanged; database, button, title and
									// shared list are updated together.
									newName = Common.getValidName(newName,12);
									if (newName.length() > 0) {
										MainActivity.mDbHelper.UpdateDeviceName(newName,Constant.DeviceList.get(DeviceIndex).getMac());
										btnName.setText(newName);
										txtTitle.setText(newName);
										Constant.DeviceList.get(DeviceIndex).setName(newName);
									}
									Common.HideInput(activity, editText);
								}
							}).setNegativeButton(getText(R.string.Cancel), null).show().setCanceledOnTouchOutside(false);
		}
			break;
		case R.id.btn_device_time_sync:{
			// Single call with no confirmation; ShowTip also closes the spinner that was posted
			// first.
			Thread t=new Thread(new Runnable() {					
				@Override
				public void run() {
					SendShowHandlerMsg(ShowProgressDialog);
					boolean result=MyProtocol.TimeSync(DeviceIndex);
					if(result){
						SendShowHandlerMsg(ShowTip,getText(R.string.SettingSuccess));
					}else{
						SendShowHandlerMsg(ShowTip,getText(R.string.SettingFaild));
					}
				}
			});
			t.start();	
		}
			break;
		case R.id.btn_device_mode_clear:
			new AlertDialog.Builder(DeviceDetailActivity.this)
					.setMessage(getText(R.string.ConfirmClearMode))
					.setPositiveButton(getText(R.string.OK),new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,int which) {
									// Runs only after the user confirms in the dialog above.
									Thread t = new Thread(new Runnable() {
										@Override
										public void run() {
											SendShowHandlerMsg(ShowProgressDialog);
											boolean result = MyProtocol.ClearMode(DeviceIndex);
											if (result) {
												SendShowHandlerMsg(ShowTip,getText(R.string.ClearSuccess));
											} else {
												SendShowHandlerMsg(ShowTip,getText(R.string.ClearFaild));
											}
										}
									});
									t.start();
								}
							})
					.setNegativeButton(getText(R.string.Cancel),new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,int which) {
									dialog.cancel();
								}
							}).show().setCanceledOnTouchOutside(false);
			break;
		case R.id.btn_wifi_open:
			// Toggles the open/secured state and redraws; nothing is sent to the device until Join
			// is pressed.
			WifiOpen = !WifiOpen;
			SwitchWifiOpen();
			break;
		case R.id.btn_ssid: {
			final EditText editTextSsid = new EditText(this);
			// Prefills the current SSID so it can be edited; an empty result leaves the stored
			// value as it is.
			if (WifiSsid != null) {
				editTextSsid.setText(WifiSsid);
			}
			new AlertDialog.Builder(this)
					.setTitle(getText(R.string.SSID))
					.setIcon(android.R.drawable.ic_dialog_info)
					.setView(editTextSsid)
					.setPositiveButton(getText(R.string.OK),new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,int which) {
									String newSsid = editTextSsid.getText().toString().trim();
									// The SSID and the password are both checked with a limit of
									// 32 and kept only when non-empty.
									newSsid = Common.getValidName(newSsid, 32);
									if (newSsid.length() > 0) {
										WifiSsid = newSsid;
										btnSSID.setText(WifiSsid);
									}
									Common.HideInput(activity, editTextSsid);
								}
							})
					.setNegativeButton(getText(R.string.Cancel), null).show().setCanceledOnTouchOutside(false);
		}
			break;
		case R.id.btn_password: {
			final EditText editTextPwd = new EditText(this);
			if (WifiPwd != null) {
				editTextPwd.setText(WifiPwd);
			}
			new AlertDialog.Builder(this)
					.setTitle(getText(R.string.PassWord))
					.setIcon(android.R.drawable.ic_dialog_info).setView(editTextPwd)
					.setPositiveButton(getText(R.string.OK),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									String newPwd = editTextPwd.getText()
											.toString().trim();
									newPwd = Common.getValidName(newPwd, 32);
									if (newPwd.length() > 0) {
										WifiPwd = newPwd;
										btnPassword.setText(WifiPwd);
									}
									Common.HideInput(activity, editTextPwd);
								}
							}).setNegativeButton(getText(R.string.Cancel), null)
					.show().setCanceledOnTouchOutside(false);
		}
			break;
		case R.id.btn_wpa:
			// Acts only when switching from the other value, so tapping the button that is already
			// selected neither changes state nor redraws.
			if (EncryptType == CodeWPA2) {
				EncryptType = CodeWPA;
				SwitchEncryptType();
			}
			break;
		case R.id.btn_wpa2:
			if (EncryptType == CodeWPA) {
				EncryptType = CodeWPA2;
				SwitchEncryptType();
			}
			break;
		case R.id.btn_aes:
			// Same rule for the encryption pair; this pair and the authentication pair both use
			// the values 1 and 2.
			if (EncryptMethod == CodeTKIP) {
				EncryptMethod = CodeAES;
				SwitchEncryptMethod();
			}
			break;
		case R.id.btn_tkip:
			if (EncryptMethod == CodeAES) {
				EncryptMethod = CodeTKIP;
				SwitchEncryptMethod();
			}
			break;
		case R.id.btn_join_net: {
			// The tip is posted to show_handler, so it appears after this click handler returns.
			if (WifiSsid == null) {
				SendShowHandlerMsg(ShowTip,getText(R.string.SsidNull));
				return;
			}
			// An open network needs only the SSID, so the password check below is skipped.
			if (WifiOpen) {
				Thread t = new Thread(new Runnable() {
					@Override
					public void run() {
						SendShowHandlerMsg(ShowProgressDialog);
						// Sends the SSID with mode 3 in a single call; only on success are the
						// settings saved for InitWifiInfo to restore later.
						boolean result = MyProtocol.SetWifi(DeviceIndex,3,WifiSsid,EncryptType,EncryptMethod);
						if (result) {
							SendShowHandlerMsg(ShowTip,getText(R.string.JoinSuccess));
							MainActivity.mDbHelper.UpdateWifiInfo(WifiSsid,WifiPwd,WifiOpen,EncryptType,EncryptMethod);
						} else {
							SendShowHandlerMsg(ShowTip,getText(R.string.JoinFaild));
						}
					}
				});
				t.start();
			} else {
				// A secured network needs both values, so a missing password stops the join before
				// any thread starts.
				if (WifiPwd == null) {
					SendShowHandlerMsg(ShowTip,getText(R.string.PwdNull));
					return;
				}
				Thread t = new Thread(new Runnable() {
					@Override
					public void run() {
						SendShowHandlerMsg(ShowProgressDialog);
						// Sends the SSID with mode 1, then the password with mode 2; the second
						// call runs only if the first succeeded.
						boolean result = MyProtocol.SetWifi(DeviceIndex,1,WifiSsid,EncryptMethod,EncryptType);
						if (result) {
							result = MyProtocol.SetWifi(DeviceIndex,2,WifiPwd,EncryptType,EncryptMethod);
							if (result) {
								SendShowHandlerMsg(ShowTip,getText(R.string.JoinSuccess));
								// The database is updated only after both calls succeed, so a
								// failed join leaves the saved settings unchanged.
								MainActivity.mDbHelper.UpdateWifiInfo(WifiSsid,WifiPwd,WifiOpen,EncryptType,EncryptMethod);
							} else {
								SendShowHandlerMsg(ShowTip,getText(R.string.JoinFaild));
							}
						} else {
							SendShowHandlerMsg(ShowTip,getText(R.string.JoinFaild));
						}
					}
				});
				t.start();
			}
		}
			break;
		}
	}

	/**
	 * Highlights the selected authentication button. Any value other than CodeWPA is drawn as
	 * WPA2.
	 */
	private void SwitchEncryptType() {
		if (EncryptType == CodeWPA) {
			btnWPA2.setBackgroundResource(R.drawable.round_radius);
			btnWPA2.setTextColor(0xFF292724);
			btnWPA.setBackgroundResource(R.drawable.tab_btn_selected);
			btnWPA.setTextColor(0xFFFFFFFF);
		} else {
			btnWPA.setBackgroundResource(R.drawable.round_radius);
			btnWPA.setTextColor(0xFF292724);
			btnWPA2.setBackgroundResource(R.drawable.tab_btn_selected);
			btnWPA2.setTextColor(0xFFFFFFFF);
		}
	}

	/**
	 * Any value other than CodeTKIP is drawn as AES; the selected button gets the selected
	 * background and white text.
	 */
	private void SwitchEncryptMethod() {
		if (EncryptMethod == CodeTKIP) {
			btnAES.setBackgroundResource(R.drawable.round_radius);
			btnAES.setTextColor(0xFF292724);
			btnTKIP.setBackgroundResource(R.drawable.tab_btn_selected);
			btnTKIP.setTextColor(0xFFFFFFFF);
		} else {
			btnTKIP.setBackgroundResource(R.drawable.round_radius);
			btnTKIP.setTextColor(0xFF292724);
			btnAES.setBackgroundResource(R.drawable.tab_btn_selected);
			btnAES.setTextColor(0xFFFFFFFF);
		}
	}

	/**
	 * The encryption panel is visible only for a secured network; the icon shows a lock when
	 * secured and an open symbol when open.
	 */
	private void SwitchWifiOpen() {
		if (!WifiOpen) {
			llWifiEncrypt.setVisibility(View.VISIBLE);
			btnWifiOpen.setImageResource(R.drawable.wifi_lock);
		} else {
			llWifiEncrypt.setVisibility(View.GONE);
			btnWifiOpen.setImageResource(R.drawable.wifi_open);
		}
	}

	/**
	 * Created on the UI thread while the activity is being built, so its messages, and every
	 * dialog they create, are handled there.
	 */
	Handler show_handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case ShowTip:
				// Closes the spinner of the finishing operation before its result is shown.
				if(progressDialog!=null){
					progressDialog.cancel();
					setTheme(R.style.mydialogstyle);
				}
				new AlertDialog.Builder(activity)
						.setMessage(msg.obj.toString())
						.setPositiveButton(getText(R.string.OK),
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.cancel();
									}
								}).show().setCanceledOnTouchOutside(false);
				break;
			case ShowProgressDialog: {
				// A new dialog replaces the reference each time; the theme is switched before it
				// is built.
				setTheme(R.style.myProgressdialog);
				progressDialog = new ProgressDialog(activity);
				progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				progressDialog.setOnKeyListener(keylistener);
				progressDialog.setCanceledOnTouchOutside(false);
				progressDialog.show();
			}
				break;
			case CancelProgressDialog: {
				progressDialog.cancel();
				setTheme(R.style.mydialogstyle);
			}
				break;
			// Updates the spinner's text during the download loop.
			case SetProgressDialogMsg: {
				progressDialog.setMessage(msg.obj.toString());
			}
				break;
			}
		}
	};

	/**
	 * Puts obj in the message; ShowTip and SetProgressDialogMsg call toString on it, so it must
	 * not be null for those codes.
	 */
	private void SendShowHandlerMsg(int what, Object obj) {
		Message msg = new Message();
		msg.what = what;
		msg.obj = obj;
		show_handler.sendMessage(msg);
	}

	/**
	 * For codes that carry no data, such as ShowProgressDialog.
	 */
	private void SendShowHandlerMsg(int what) {
		Message msg = new Message();
		msg.what = what;
		show_handler.sendMessage(msg);
	}

	/**
	 * Puts an int in arg1 and leaves obj null.
	 */
	private void SendShowHandlerMsg(int what, int arg1) {
		Message msg = new Message();
		msg.what = what;
		msg.arg1 = arg1;
		show_handler.sendMessage(msg);
	}
}
