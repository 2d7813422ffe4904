/*
 * Shows the stored modes from the database in a grid and, for the selected mode, its time rows of
 * five channel values each. The user can add, rename, re-icon and delete modes, edit single
 * values, send every mode to a chosen device, or preview the selected mode on a device. The grid
 * position, the shared mode cursor and the selected mode id move together, and every edit uses
 * that id. Download and preview run on worker threads that never touch views. They post codes to
 * show_handler, which runs the dialog and view changes on the UI thread.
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
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.adapter.BaseModel;
import com.adapter.ModeDetailsAdapter;
import com.adapter.ModeGridViewAdapter;
import com.dialog.DeviceSelectDialog;
import com.dialog.DeviceSelectDialog.OnDeviceSelectListener;
import com.dialog.ModeIconPickerDialog;
import com.dialog.ModeIconPickerDialog.OnIconSelectedListener;
import com.dialog.TimeControlDialog;
import com.dialog.TimeControlDialog.OnTimeValueChangedListener;
import com.example.timercontroller.R;
import com.jaltadex.Common;
import com.jaltadex.Constant;
import com.jaltadex.MyProtocol;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ModeActivity extends Activity implements OnClickListener , OnItemClickListener
{
	/**
	 * Message codes handled by show_handler. Worker threads post them through the
	 * SendShowHandlerMsg overloads, so each value must stay distinct.
	 */
	private final int ShowListViewPosition = 0 , ShowListViewPositionOver=1 ,ShowPreviewStart = 2,ShowPreviewStop = 3,
					ShowTip=4 , CodeLoadModeList=5 , 
					ShowProgressDialog = 160  , CancelProgressDialog = 161  , SetProgressDialogMsg = 162;
	/**
	 * Volatile because the Stop button clears it on the UI thread while the preview thread reads
	 * it before each row. The preview thread sets it back to true when it starts.
	 */
	private volatile boolean DoPreview = true;
	
	Activity activity;
	ProgressDialog progressDialog=null;
	
	Button btnName,btnPreview,btnStop,btnDelete;
	ImageView imgIcon,btnAdd,btnDownload;
	GridView gvModeList;
	LinearLayout llModeDetail;
	
	/**
	 * modeCursor stays open while it backs the grid, the selection and the download loop, and
	 * InitModeList closes it only when replacing it. timeCursor is opened and closed within
	 * InitModeDetails.
	 */
	private Cursor modeCursor,timeCursor;
	/**
	 * SelectIndexMode is the grid position and SelectModeID is the database id of that row.
	 * GetCurrentModeID derives the id from the position, so the two must be updated together
	 * before any database edit.
	 */
	private int SelectIndexMode = 0;
	private int SelectModeID;
	/**
	 * Zero-based position in the detail list. The database update adds one to it.
	 */
	private int SelectIndexTime = -1;
	/**
	 * One entry per cursor row, in cursor order, so a grid position indexes both this list and
	 * modeCursor.
	 */
	private List<BaseModel> ModelList = new ArrayList<BaseModel>();
	
	ListView lvModeDetails;
	ModeDetailsAdapter mDetailsAdapter;
	ArrayList<HashMap<String, Object>> timeList;
	
	ModeGridViewAdapter mGridViewAdapter;
	
	 Thread ThreadPreview;
	    @Override
	    public void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.mode);
	        BindID();
	        InitModeList(false);
	    }
	    private void BindID()
	    {
	    	// Kept so the handler and dialog callbacks, which run inside inner classes, can reach
	    	// the Activity.
	    	activity = this;
	    	lvModeDetails=(ListView)findViewById(R.id.lv_mode_detail);
	    	gvModeList=(GridView)findViewById(R.id.gv_mode);
	    	
	    	
	    	btnName = (Button)findViewById(R.id.btn_mode_name);
	    	btnName.setOnClickListener(this);
	    	btnPreview = (Button)findViewById(R.id.btn_model_preview);
	    	btnPreview.setOnClickListener(this);
	    	btnStop = (Button)findViewById(R.id.btn_prev_stop);
	    	btnStop.setOnClickListener(this);
	    	btnDelete = (Button)findViewById(R.id.btn_model_delete);
	    	btnDelete.setOnClickListener(this);
	    	imgIcon = (ImageView)findViewById(R.id.img_mode_icon);
	    	
	    	imgIcon.setOnClickListener(this);
	    	btnAdd = (ImageView)findViewById(R.id.btn_add);
	    	btnAdd.setOnClickListener(this);
	    	btnDownload = (ImageView)findViewById(R.id.btn_download);
	    	btnDownload.setOnClickListener(this);
	    	llModeDetail = (LinearLayout)findViewById(R.id.ll_mode_detail);
	    	
	    	
	    }
	    
	    /**
	     * Rebuilds the grid from a fresh cursor and resets the selection to the first mode. With
	     * SelectLast true it selects the last row instead; the add path passes 1 to get that. With
	     * no modes the detail panel is hidden and no click listener is set.
	     */
	    public void InitModeList(boolean SelectLast)
	    {
	    	if(modeCursor!=null) modeCursor.close();
	    	modeCursor = MainActivity.mDbHelper.GetModeList();
	    	gvModeList.setAdapter(null);
	    	ModelList.clear();
	    	SelectIndexMode = 0;
	    	// The do-while reads the current row before advancing, so GetCurrentModeID is called
	    	// first to move the cursor onto row 0.
	    	if(modeCursor.getCount()>0)
	    	{
	    		GetCurrentModeID();
	    		do
	    		{
	    			BaseModel mode = new BaseModel() ;
	    			// The Icon column holds an index into Constant.ModeIconList, not a resource
	    			// id.
	    			mode.setIcon(Constant.ModeIconList[modeCursor.getInt(modeCursor.getColumnIndex("Icon"))]);
	    			mode.setName(modeCursor.getString(modeCursor.getColumnIndex("Name")));
	    			ModelList.add(mode);
	    		}while(modeCursor.moveToNext());
	    		mGridViewAdapter = new ModeGridViewAdapter(this ,ModelList , true) ;
	    		gvModeList.setAdapter(mGridViewAdapter);
	    		gvModeList.setOnItemClickListener(new OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View v,
							int position, long id) {
						// The shared cursor is positioned first, but GetCurrentModeID and
						// InitModeDetails reposition it from SelectIndexMode, so the index update
						// below is what counts.
						modeCursor.moveToPosition(position);
						// Tapping the mode that is already selected does nothing.
						if(SelectIndexMode == position) return;
						mGridViewAdapter.SetSelected(position);
						SelectIndexMode = position;
						GetCurrentModeID();
						gvModeList.smoothScrollToPosition(SelectIndexMode);
						InitModeDetails();
					}
    				
				});
	    		
	    		if(SelectLast)
	    		{
	    			// The last row becomes selected, e.g. with five modes SelectIndexMode becomes
	    			// 4. GetCurrentModeID must follow so SelectModeID points at that row.
	    			SelectIndexMode = modeCursor.getCount()-1;
	    			GetCurrentModeID();
	    			mGridViewAdapter.SetSelected(SelectIndexMode);
	    			gvModeList.smoothScrollToPosition(SelectIndexMode);
	    		}
	    		llModeDetail.setVisibility(View.VISIBLE);
	    		// Relies on SelectIndexMode and SelectModeID set above.
	    		InitModeDetails();
	    	}else
	    	{
	    		llModeDetail.setVisibility(View.GONE);
	    	}
	    }
	   
	    /**
	     * Moves the shared cursor, so any code that iterates modeCursor afterwards starts from
	     * wherever this left it.
	     */
	    private void GetCurrentModeID()
	    {
	    	modeCursor.moveToPosition(SelectIndexMode);
	    	SelectModeID=modeCursor.getInt(modeCursor.getColumnIndex("id"));
	    }
	    /**
	     * Shows the selected mode's name and icon from modeCursor and loads its time rows into the
	     * detail list. The Preview button is enabled only when the list is built.
	     */
	    public void InitModeDetails()
	    {
	    	modeCursor.moveToPosition(SelectIndexMode);
	    	String _name;
	    	int _icon;
	    	_name=modeCursor.getString(modeCursor.getColumnIndex("Name"));
	    	_icon=modeCursor.getInt(modeCursor.getColumnIndex("Icon"));
	    	
	    	btnName.setText(_name);
	    	imgIcon.setImageResource(Constant.ModeIconList[_icon]);
	    	
	    	timeCursor=MainActivity.mDbHelper.GetTimeData(SelectModeID);
	    	// The detail list and the preview both expect exactly 48 rows; a mode with any other
	    	// count shows no detail list and cannot be previewed, as the list holds no rows of it.
	    	if(timeCursor.getCount()==48)
	    	{
	    		btnPreview.setEnabled(true);
	    		lvModeDetails.setVisibility(View.VISIBLE);
	    		timeList=new ArrayList<HashMap<String,Object>>();
	    		do
	    		{
	    			HashMap<String, Object> map = new HashMap<String, Object>();
	    			// The map keys match the key array passed to the adapter below.
	    			map.put("no",timeCursor.getInt(timeCursor.getColumnIndex("Num")));
	    			map.put("val1", timeCursor.getInt(timeCursor.getColumnIndex("Ch1")));
	    			map.put("val2",timeCursor.getInt(timeCursor.getColumnIndex("Ch2")));
	    			map.put("val3",  timeCursor.getInt(timeCursor.getColumnIndex("Ch3")));
	    			map.put("val4",  timeCursor.getInt(timeCursor.getColumnIndex("Ch4")));
	    			map.put("val5",  timeCursor.getInt(timeCursor.getColumnIndex("Ch5")));
	    			timeList.add(map);
	    		}while(timeCursor.moveToNext());
	    		mDetailsAdapter = new ModeDetailsAdapter(ModeActivity.this, 
	    				timeList, new String[] {"no", "val1", "val2" ,"val3","val4","val5"});
	    		lvModeDetails.setAdapter(mDetailsAdapter);
	    		lvModeDetails.setOnItemClickListener( this );
	    	}else
	    	{
	    		btnPreview.setEnabled(false);
	    		lvModeDetails.setVisibility(View.GONE);
	    	}
	    	// The list holds values copied out of the cursor, so closing it here is done after
	    	// they are read.
	    	timeCursor.close();
	    }
	    protected void onRestart() {
	    	super.onRestart();
	    	// Returning to the activity reloads from the database and drops the previous selection
	    	// back to the first mode.
	    	InitModeList(false);
	    }
		@Override
		public void onClick(View v) 
		{
			switch(v.getId())
			{
			case R.id.btn_download:
				// Captured as final for the worker thread's progress text.
				final int ModeCount=modeCursor.getCount();
				if(ModeCount==0) SendShowHandlerMsg(ShowTip , getText(R.string.NoModeToDo));
				else if(Constant.DeviceList.size()==0)
				{
					new AlertDialog.Builder(this).setMessage(getText(R.string.NoDeviceToDo)).setPositiveButton(getText(R.string.OK), new DialogInterface.OnClickListener() {
          	            @Override
          	            public void onClick(DialogInterface dialog, int which) {
          	            	// The OK path flags a search and switches the main tab to the device
          	            	// tab.
          	            	Constant.LoadSearch=true;
          		    		MainActivity.mMainTab.check(R.id.tab_device);
          	            }
          			}).setNegativeButton(getText(R.string.Cancel), new DialogInterface.OnClickListener() {
          	            @Override
          	            public void onClick(DialogInterface dialog, int which) {
          	            	dialog.cancel();
          	            }
          			}).show().setCanceledOnTouchOutside(false);
        		}
				else
				{
			    	final DeviceSelectDialog deviceSelectDialog = new DeviceSelectDialog();
			    	deviceSelectDialog.show(getFragmentManager(), "Dialog");
			    	deviceSelectDialog.setOnDeviceSelectListener(new OnDeviceSelectListener() {
						
						@Override
						public void onDeviceSelect(final int Index) {
			            	// The transfer runs off the UI thread. Every dialog and tip is reached
			            	// through show_handler.
			            	Thread t=new Thread(new Runnable() {
			            		
			            		@Override
			            		public void run() {
			            			try
			            			{
			            				boolean result;
			            				// Walks every mode in cursor order, and the cursor
			            				// position doubles as the mode's slot number in
			            				// StartDownload. With three modes the second one shows
			            				// "2/3  name".
			            				modeCursor.moveToFirst();
			            				Cursor _cursor;
			            				SendShowHandlerMsg(ShowProgressDialog);
			            				do
				            			{
				            				String _name=modeCursor.getString(modeCursor.getColumnIndex("Name"));
				            				SendShowHandlerMsg(SetProgressDialogMsg,
				            						String.valueOf(modeCursor.getPosition()+1)+"/"+ModeCount+"  "+_name);
				            				result=MyProtocol.StartDownload(Index,_name , modeCursor.getPosition());
				            				if(!result) 
				            				{
				            					// Each failing stage returns early with its own
				            					// suffix, 1 to 5. The ShowTip handler also closes
				            					// the progress dialog.
				            					SendShowHandlerMsg(ShowTip, getText(R.string.DownloadFaild)+":1");
				            					return;
				            				}
				            				int _id=modeCursor.getInt(modeCursor.getColumnIndex("id"));
				            				_cursor=MainActivity.mDbHelper.GetTimeData(_id);
				            				// The casts keep only the low eight bits of each
				            				// channel value, e.g. 300 is sent as 44.
				            				byte[] _data=new byte[5];
				            				int _idx;
				            				do{
				            					_idx=_cursor.getInt(_cursor.getColumnIndex("Num"));
				            					_data[0]=(byte) _cursor.getInt(_cursor.getColumnIndex("Ch1"));
				            					_data[1]=(byte) _cursor.getInt(_cursor.getColumnIndex("Ch2"));
				            					_data[2]=(byte) _cursor.getInt(_cursor.getColumnIndex("Ch3"));
				            					_data[3]=(byte) _cursor.getInt(_cursor.getColumnIndex("Ch4"));
				            					_data[4]=(byte) _cursor.getInt(_cursor.getColumnIndex("Ch5"));
				            					// Num is stored starting at 1 and the device index
				            					// starts at 0, so Num 1 is sent as 0.
				            					result=MyProtocol.DownloadProcess(Index, _data, _idx-1);
				            					if(!result) 
				            					{
				            						_cursor.close();
				            						SendShowHandlerMsg(ShowTip, getText(R.string.DownloadFaild)+":2");
				            						return;
				            					}
				            					// Pauses 50 ms between rows.
				            					Common.Delay(50);
				            				}while(_cursor.moveToNext());
				            				_cursor.close();
				            				// Each mode is closed off on the device before the
				            				// next mode starts.
				            				result=MyProtocol.StopProcess(Index);
				            				if(!result) 
				            				{
				            					SendShowHandlerMsg(ShowTip, getText(R.string.DownloadFaild)+":3");
				            					return;
				            				}
				            			}while(modeCursor.moveToNext());
			            				// Runs once after every mode has been sent. Its result
			            				// decides between the success tip and failure 4.
			            				result=MyProtocol.StopAllProcess(Index);
			            				if(result) SendShowHandlerMsg(ShowTip, getText(R.string.DownloadSuccess));
			            				else SendShowHandlerMsg(ShowTip, getText(R.string.DownloadFaild)+":4");
			            				
			            			}catch(Exception e)
			            			{
			            				// Any exception from the loop ends the download with
			            				// failure 5.
			            				SendShowHandlerMsg(ShowTip, getText(R.string.DownloadFaild)+":5");
			            			}
			            		}
			            	});
			            	t.start();
						}
					});
				}
				
				
				break;
			case R.id.btn_add:
				// Adding stops at 20 modes.
				if(modeCursor.getCount()==20)
				{
					new AlertDialog.Builder(this).setMessage(getText(R.string.ModeIsMax)).setPositiveButton(getText(R.string.OK), new DialogInterface.OnClickListener() {
          	            @Override
          	            public void onClick(DialogInterface dialog, int which) {
          	            	dialog.cancel();
          	            }
          			}).show().setCanceledOnTouchOutside(false);
				}
				else
				{
					// The insert runs on a worker thread. CodeLoadModeList with 1 rebuilds the
					// grid selecting the new last mode, and it is posted before
					// CancelProgressDialog, so the handler runs them in that order.
					Thread t=new Thread(new Runnable() {
						@Override
						public void run() {
							SendShowHandlerMsg(ShowProgressDialog);
							MainActivity.mDbHelper.AddMode();
							SendShowHandlerMsg(CodeLoadModeList , 1);
							SendShowHandlerMsg(CancelProgressDialog);
						}
					});
					t.start();
				}
				break;
			case R.id.btn_mode_name:
				final EditText editText = new EditText(ModeActivity.this);
				new AlertDialog.Builder(ModeActivity.this).setTitle(getText(R.string.NewName)).setIcon(android.R.drawable.ic_dialog_info).setView(editText)
	    		.setPositiveButton(getText(R.string.OK),new DialogInterface.OnClickListener() {
  	            @Override
  	            public void onClick(DialogInterface dialog, int which) {
  	            	// The text is trimmed and passed to Common.getValidName with 12. An empty
  	            	// result leaves the name unchanged.
  	            	String newName=Common.getValidName(editText.getText().toString().trim(), 12);
  	            	if(newName.length()>0)
	            	{
  	            		MainActivity.mDbHelper.UpdateModeName(newName,SelectModeID);
  	            		btnName.setText(newName);
   	            		// The grid adapter is updated in place rather than reloading the whole
   	            		// list.
   	            		mGridViewAdapter.UpdateName(newName);
	            	}
  	            	Common.HideInput(activity, editText);
  	            }
			}).setNegativeButton(getText(R.string.Cancel),null).show().setCanceledOnTouchOutside(false);
				break;
			case R.id.img_mode_icon:
				final ModeIconPickerDialog IconPickerDialog = new ModeIconPickerDialog();
				IconPickerDialog.show(getFragmentManager(), "IconPickerDialog");
				IconPickerDialog.setOnIconSelectedListener(new OnIconSelectedListener() {
					@Override
					public void onIconSelected(int Index) {
						// The database stores the icon index, while the views take the resource id
						// looked up from it.
						int _resid=Constant.ModeIconList[Index];
						MainActivity.mDbHelper.UpdateModeIcon(Index,SelectModeID);
						imgIcon.setImageResource(_resid);
						mGridViewAdapter.UpdateIcon(_resid);
					}
				});
				break;
			case R.id.btn_model_delete:
				new AlertDialog.Builder(ModeActivity.this).setMessage(getText(R.string.ConfirmDeleteMode))
				.setPositiveButton(getText(R.string.OK),new DialogInterface.OnClickListener() {
  		            @Override
  		            public void onClick(DialogInterface dialog, int which) {
  		            	MainActivity.mDbHelper.DeleteMode(SelectModeID);
  		            	// Rebuilding after the delete moves the selection back to the first mode.
  		            	InitModeList(false);
  		            }
				}).setNegativeButton(getText(R.string.Cancel), new DialogInterface.OnClickListener() {
  		            @Override
  		            public void onClick(DialogInterface dialog, int which) {
  		            	dialog.cancel();
  		            }
				}).show().setCanceledOnTouchOutside(false);
				break;
			case R.id.btn_model_preview:
				if(Constant.DeviceList.size()==0)
				{
					new AlertDialog.Builder(this).setMessage(getText(R.string.NoDeviceToDo)).setPositiveButton(getText(R.string.OK), new DialogInterface.OnClickListener() {
          	            @Override
          	            public void onClick(DialogInterface dialog, int which) {
          	            	Constant.LoadSearch=true;
          		    		MainActivity.mMainTab.check(R.id.tab_device);
          	            }
          			}).setNegativeButton(getText(R.string.Cancel), new DialogInterface.OnClickListener() {
          	            @Override
          	            public void onClick(DialogInterface dialog, int which) {
          	            	dialog.cancel();
          	            }
          			}).show().setCanceledOnTouchOutside(false);
        		}
				else
				{
			    	DeviceSelectDialog d = new DeviceSelectDialog();
			    	d.show(getFragmentManager(), "Dialog");
					d.setOnDeviceSelectListener(new OnDeviceSelectListener() {
						@Override
						public void onDeviceSelect(final int Index) {
							// The name comes from ModelList at the selected position, and the rows
							// come from the detail adapter.
							ThreadPreview = new Thread(new Runnable() {
								@Override
								public void run() {
									int[] _prev = null,_next = null;
									DoPreview = true;
									MyProtocol.StartPreview(Index,ModelList.get(SelectIndexMode).getName());
									SendShowHandlerMsg(ShowPreviewStart);
									// Preview rows come from the adapter, not the database, and
									// the loop reads 48 of them; InitModeDetails enables Preview
									// only when it has built the list from the selected mode's 48
									// time rows.
									ArrayList<int[]> PreData= mDetailsAdapter.GetPreviewData();
									int i = 0;
									// Stops after 48 rows or when Stop clears DoPreview. The flag
									// is checked only between rows, so a stop waits for the
									// current row's ramp to finish.
									while(i<48&&DoPreview)
									{
										// Highlights and scrolls to row i on the UI thread while
										// it plays.
										SendShowHandlerMsg(ShowListViewPosition,i);
										_next = PreData.get(i);
										PreviewProcess(_prev , _next , Index);
										// The row just sent becomes the start point of the next
										// ramp.
										_prev = _next;
										i++;
									}
									
									// Runs whether the loop ended or was stopped. It clears the
									// row highlight and restores the controls.
									MyProtocol.StopProcess(Index);
									SendShowHandlerMsg(ShowListViewPositionOver);
									SendShowHandlerMsg(ShowPreviewStop);
								}
							});
							ThreadPreview.start();
						}
					});
				}
				break;
			case R.id.btn_prev_stop:
				// Only clears the flag, and the preview thread ends itself.
				DoPreview = false;
				break;
		}
	}
	/**
	 * The first row is sent once and held 500 ms. A later row that differs ramps in 101 steps, i
	 * from 0 to 100, 10 ms apart, and step 0 resends prev. For prev 0 and next 50 the step is 0.5,
	 * so step 1 sends 1, step 50 sends 25 and step 100 sends 50. A row equal to the previous one
	 * is sent once and held 500 ms.
	 */
	private void PreviewProcess(int[] prev , int[] next , int index)
	{
		if(prev== null)
		{
			MyProtocol.PreviewProcess(index,  new byte[]{(byte) next[0], (byte) next[1], (byte) next[2], (byte) next[3], (byte) next[4]});
			Common.Delay(500);
		}
		else
		{
			// step from the previous values to the next ones in 100 increments
			int[] _sendData = new int[5];
			float _dVal0 = (next[0] - prev[0])/(float)100;
			float _dVal1 = (next[1] - prev[1])/(float)100;
			float _dVal2 = (next[2] - prev[2])/(float)100;
			float _dVal3 = (next[3] - prev[3])/(float)100;
			float _dVal4 = (next[4] - prev[4])/(float)100;
			// All five deltas are zero only when every channel equals the previous row.
			if(_dVal0==0&&_dVal1==0&&_dVal2==0&&_dVal3==0&&_dVal4==0)
			{
				MyProtocol.PreviewProcess(index,  new byte[]{(byte) next[0], (byte) next[1], (byte) next[2], (byte) next[3], (byte) next[4]});
				Common.Delay(500);
			}
			else
			{
				for(int i=0;i<=100;i++)
				{
					_sendData[0] = Math.round(prev[0]+i*_dVal0);
					_sendData[1] = Math.round(prev[1]+i*_dVal1);
					_sendData[2] = Math.round(prev[2]+i*_dVal2);
					_sendData[3] = Math.round(prev[3]+i*_dVal3);
					_sendData[4] = Math.round(prev[4]+i*_dVal4);
					MyProtocol.PreviewProcess(index,  new byte[]{(byte) _sendData[0], (byte) _sendData[1], (byte) _sendData[2], (byte) _sendData[3], (byte) _sendData[4]});
					Common.Delay(10);
				}
			}
		}
	}
	/**
	 * Opens the value dialog for the tapped row with its number and five values passed as strings.
	 * Each change goes to both the adapter and the database, so the list and the stored data stay
	 * in step.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		SelectIndexTime = position;
		TimeControlDialog TimeDialog = new TimeControlDialog();
		Bundle bundle = new Bundle();
		bundle.putString("val1",timeList.get(position).get("val1").toString());
		bundle.putString("val2", timeList.get(position).get("val2").toString());
		bundle.putString("val3", timeList.get(position).get("val3").toString());
		bundle.putString("val4", timeList.get(position).get("val4").toString());
		bundle.putString("val5", timeList.get(position).get("val5").toString());
		bundle.putString("no", timeList.get(position).get("no").toString());
		TimeDialog.setArguments(bundle);
		TimeDialog.show(getFragmentManager(), "TimeDialog");
		TimeDialog.setOnTimeValueChangedListener(new OnTimeValueChangedListener() {
			@Override
			public void onTimeValueChanged(int Index, int value) {
				mDetailsAdapter.UpdateTimeValue(SelectIndexTime ,Index, value);
				// The database gets the row position plus one, matching the Num numbering that
				// starts at 1.
				MainActivity.mDbHelper.UpdateTimeValue(SelectModeID, SelectIndexTime+1, Index, value);
			}
		});
	}
	/**
	 * The overloads carry text in obj, a number in arg1, or only a code. Each posts to
	 * show_handler, so callers on any thread get their UI work done on the thread the handler was
	 * created on.
	 */
	private void SendShowHandlerMsg(int what , Object obj) 
	{
		Message msg = new Message();
		msg.what = what;
		msg.obj = obj;
		show_handler.sendMessage(msg);
	}
	private void SendShowHandlerMsg(int what) 
	{
		Message msg = new Message();
		msg.what = what;
		show_handler.sendMessage(msg);
	}
	private void SendShowHandlerMsg(int what , int arg1) 
	{
		Message msg = new Message();
		msg.what = what;
		msg.arg1 = arg1;
		show_handler.sendMessage(msg);
	}
	/**
	 * Consumes the first Back press so the progress dialog cannot be dismissed while a worker is
	 * running. Repeated key events are not consumed.
	 */
	DialogInterface.OnKeyListener keylistener = new DialogInterface.OnKeyListener() {

		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			if (keyCode == KeyEvent.KEYCODE_BACK
					&& event.getRepeatCount() == 0) {
				return true;
			}
			return false;
		}
	};
	/**
	 * Created with the Activity, so its messages are handled on the thread that created it. Worker
	 * threads use it for all view work.
	 */
	Handler show_handler = new Handler() 
	{
		@SuppressWarnings("deprecation")
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what)
			{
			case ShowProgressDialog:
				// The progress dialog is built under its own theme. Cancelling it switches the
				// theme to the regular dialog style.
				setTheme(R.style.myProgressdialog);
				progressDialog = new ProgressDialog(activity);
				progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				progressDialog.setOnKeyListener(keylistener);
				progressDialog.setCanceledOnTouchOutside(false);
				progressDialog.show();
				break;
			case SetProgressDialogMsg:
				// Needs ShowProgressDialog to have been handled first. The download posts that
				// before its first progress text.
				progressDialog.setMessage(msg.obj.toString());
				break;
			case CancelProgressDialog:
				progressDialog.cancel();
				setTheme(R.style.mydialogstyle);
				break;
			case CodeLoadModeList:
				InitModeList(msg.arg1==1);
				break;
			case ShowTip:
				// A tip also ends any progress dialog, so worker paths that fail need not post
				// CancelProgressDialog.
				if(progressDialog!=null)
				{
					progressDialog.cancel();
					setTheme(R.style.mydialogstyle);
				}
				new AlertDialog.Builder(activity).setMessage(msg.obj.toString()).setPositiveButton(getText(R.string.OK), new DialogInterface.OnClickListener() {
      	            @Override
      	            public void onClick(DialogInterface dialog, int which) {
      	            	dialog.cancel();
      	            }
      			}).show().setCanceledOnTouchOutside(false);
				break;
			case ShowListViewPosition:
				mDetailsAdapter.SetBackground(msg.arg1);
				// Keeps the playing row 200 pixels below the top of the list.
				lvModeDetails.setSelectionFromTop(msg.arg1, 200);
				break;
			case ShowListViewPositionOver:
				mDetailsAdapter.SetBackground(-1);
				// Clears the highlight, since -1 matches no row.
				lvModeDetails.setSelection(0);
				break;
			case ShowPreviewStart:
				// While previewing, every control that could change the selection or the data is
				// disabled, including the device tab button. The preview thread reads these values
				// throughout.
				btnPreview.setVisibility(View.GONE);
				btnStop.setVisibility(View.VISIBLE);
				btnName.setEnabled(false);
				gvModeList.setEnabled(false);
				btnAdd.setEnabled(false);
				btnDownload.setEnabled(false);
				imgIcon.setEnabled(false);
				btnDelete.setEnabled(false);
				lvModeDetails.setEnabled(false);
				MainActivity.btnRadioDevice.setClickable(false);
				break;
			case ShowPreviewStop:
				// Restores exactly the controls disabled when the preview started.
				btnPreview.setVisibility(View.VISIBLE);
				btnStop.setVisibility(View.GONE);
				btnName.setEnabled(true);
				gvModeList.setEnabled(true);
				btnAdd.setEnabled(true);
				btnDownload.setEnabled(true);
				imgIcon.setEnabled(true);
				btnDelete.setEnabled(true);
				lvModeDetails.setEnabled(true);
				MainActivity.btnRadioDevice.setClickable(true);
				break;
			}
		}
	};
}
