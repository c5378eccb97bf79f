package com.garrivik.mrtgapp;
import android.app.TimePickerDialog;
import android.view.KeyEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import app.util.log.TextLog;

import app.traffic.DrawerActivity;
import core.base.app.ui.AnimationUtils;
import core.base.app.ui.DataLoader;
import core.base.app.ui.KeyboardHeightListener;
import core.base.app.ui.KeyboardUtil;
import app.barrier.util.HttpUtil;

import com.garrivik.mrtgapp.utils.MyEditText;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TrafficManagerActivity extends DrawerActivity implements View.OnClickListener, KeyboardHeightListener {

    public MyEditText groupInput;
    public File outputFile;
    public MyEditText contractInput;
    public RelativeLayout containerLayout;
    public DataLoader layoutHelper;
    public ImageView dialogIcon;
    public RelativeLayout bottomLayout;
    public ImageView titleIcon;
    public HorizontalScrollView contentScroll;
    public JSONObject contractResponse;
    public JSONArray allContractsJson;
    public JSONArray contractArray;
    public MyEditText filterEdit;
    public TimePickerDialog.OnTimeSetListener mTimeSetListener;
    public JSONArray contractOptions;
    public JSONArray allContracts;
	public String logTag=TrafficManagerActivity.class.getSimpleName();
    // whether the container is currently shifted up above the keyboard
    public boolean menuVisible=false;
    // how far the container is shifted up
    public int menuScrollOffset = 0;
    public int scrollStep = 1;
    public int printLimit = 0;
    public int pageCount = 0;
    public List<String>typeLabels=new ArrayList<String>();
    public List<String>typeValues=new ArrayList<String>();
    public HashMap<String,String> typeLabelsMap = new HashMap<String,String>();
    public List<String>arrowLabels=new ArrayList<String>();
    public List<String>arrowValues=new ArrayList<String>();
    public HashMap<String,String> statusLabelsMap = new HashMap<String,String>();
    public List<String>numLines=new ArrayList<String>();
    public List<String>numLineValues=new ArrayList<String>();
    public HashMap<String,String> pageSize = new HashMap<String,String>();
    public String key0="";
    public String key1="";
    public List<String> contractNames=new ArrayList<String>();
    public List<String> contractNameValues=new ArrayList<String>();
    public HashMap<String,String> contractNameValuesMap = new HashMap<String,String>();
    public int keyboardHeight = 0;
    public int editRectState = 0;
    public MyEditText.OnKeyHideListener keyHideListener = new MyEditText.OnKeyHideListener() {
        @Override
        public void onKeyHide(int keyCode, KeyEvent event) {
            HttpUtil.logMessage(TrafficManagerActivity.this.logTag, "onKeyHide");
            TrafficManagerActivity.this.onKeyboardHidden();
        }
    };
    public String errorMessage="";

    @Override
    public int getLayoutId() {
        return R.layout.activity_trafficmanager;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        layoutHelper.close();
    }

    @Override
	public void initData() {
		this.showProgressCheck();

    	// The four lists are filled in the same order, so typeLabels and typeValues stay
    	// index-aligned; the maps built below depend on that pairing.
    	for(int ii=0;ii<4;ii++){
	    	if(ii==0){
	    		typeLabels.add("數據電路");
	    		typeValues.add("ell");	    	
	    	}else if(ii==1){
	    		typeLabels.add("網際網路");
	    		typeValues.add("adsl");	    	
	    	}else if(ii==2){
	    		typeLabels.add("企業私有網路");
	    		typeValues.add("vpn");
	    	}else{
	    		typeLabels.add("網路資料中心");
	    		typeValues.add("dcbw");	    	    		
	    	}
    	}
    	
        // Maps each value code back to its display label, so a stored code can be shown as text.
        for(int ii=0;ii<typeLabels.size();ii++){
    		typeLabelsMap.put(typeValues.get(ii), typeLabels.get(ii));
    	}
        
        for(int ii=0;ii<3;ii++){
	    	if(ii==0){
	    		arrowLabels.add("全部");
	    		arrowValues.add("all");	    	
	    	}
	    	if(ii==1){
	    		arrowLabels.add("正常");
	    		arrowValues.add("true");	    	
	    	}
	    	if(ii==2){
	    		arrowLabels.add("異常");
	    		arrowValues.add("false");
	    	}
    	}
        // Keys are "all", "true" and "false"; key1 holds one of these and filterContracts compares
        // it against portUpdownStatus.
        for(int ii=0;ii<arrowLabels.size();ii++){
    		statusLabelsMap.put(arrowValues.get(ii), arrowLabels.get(ii));
    	}
        
        for(int ii=0;ii<4;ii++){
	    	if(ii==0){
	    		numLines.add("10");
	    		numLineValues.add("10");	    	
	    	}
	    	if(ii==1){
	    		numLines.add("25");
	    		numLineValues.add("25");	    	
	    	}
	    	if(ii==2){
	    		numLines.add("50");
	    		numLineValues.add("50");
	    	}
	    	if(ii==3){
	    		numLines.add("100");
	    		numLineValues.add("100");
	    	}
    	}
        for(int ii=0;ii<numLines.size();ii++){
        	pageSize.put(numLineValues.get(ii), numLines.get(ii));
    	}
		// The three selectors are set to their first entry before loading, so key1 and the page
		// size have values when the first result is filtered.
		this.selectMain1Input3(0);
		this.selectMain1Input4(0);
		this.selectMain1Input5(0);
    	
		this.loadContracts();	
	}

    // Shows the keyboard for the view and, once it is up, shifts the container so the view stays above it
    public void showEditRect(final View view) {
        KeyboardUtil.showSoftInput(view);
        // The first show waits longer because keyboardHeight is still 0 until the keyboard has
        // been measured once; the 300 ms or 100 ms delay lets the keyboard finish opening before
        // the view position is read.
        int delay = keyboardHeight == 0 ? 300 : 100;
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                int totalHeight = (int) HttpUtil.deviceHeight;
                // The lowest visible y coordinate, the device height minus the keyboard height.
                // With a height of 0, maxY is the full screen height.
                int maxY = Math.round(totalHeight - TrafficManagerActivity.this.keyboardHeight);
                int[] location = new int[2];
                view.getLocationInWindow(location);
                TextLog.logInt("liby totalHeight", totalHeight, logTag);
                TextLog.logBuilderInt(TextLog.newBuilder("liby myKeyboardHeight"), keyboardHeight, logTag);
                TextLog.logInt("liby myUiMaxY", maxY, logTag);
                TextLog.logBuilderInt(TextLog.newBuilder("liby locationW[1]:"), location[1], logTag);
                TextLog.logBuilderInt(TextLog.newBuilder("old_textBottom:"), menuScrollOffset, logTag);
                HttpUtil.logMessage(logTag,
                        TextLog.newBuilder("liby view.getMeasuredHeight():").append(view.getMeasuredHeight()).toString());
                // Bottom edge of the view in window coordinates. While the container is already
                // shifted, the view reads menuScrollOffset higher than its resting place, so that
                // offset is added back to get the unshifted bottom.
                int nowY = view.getMeasuredHeight() + location[1];
                if (menuVisible) {
                    nowY = view.getMeasuredHeight() + (location[1] + menuScrollOffset);
                }
                TextLog.logInt("liby nowY:", nowY, logTag);
                // The container is only moved when the view bottom would sit below the top of the
                // keyboard; otherwise the current shift is kept as it is.
                if (nowY > maxY) {
                    if (menuVisible) {
                        int oldOffset = menuScrollOffset;
                        menuVisible = false;
                        // The new offset is measured from the resting position: the overlap plus a
                        // 10-unit scaled margin. For example, nowY 1500 and maxY 1200 with a
                        // margin of 30 give an offset of 330.
                        menuScrollOffset = HttpUtil.scaleVerticalInt(10) + (nowY - maxY);
                        if (!menuVisible) {
                            // The animation starts from the old shift so the container slides on
                            // from where it is instead of jumping back to zero first.
                            AnimationUtils.animateTranslate(containerLayout, -(float) oldOffset, -(float) menuScrollOffset, 1.0F, 1.0F, false);
                            menuVisible = true;
                        }
                    } else {
                        menuVisible = false;
                        menuScrollOffset = HttpUtil.scaleVerticalInt(10) + (nowY - maxY);
                        if (!menuVisible) {
                            AnimationUtils.animateTranslate(containerLayout, 0.0F, -(float) menuScrollOffset, 1.0F, 1.0F, false);
                            menuVisible = true;
                        }
                    }
                    TextLog.logBuilderInt(new StringBuilder().append("liby textBottom:"), menuScrollOffset, logTag);
                }
                editRectState = 0;
            }
        }, delay);
    }

	/**
	 * The request runs on a background thread, and the JSON array is only read and rendered on the
	 * UI thread through runOnUiThread.
	 */
	public final void loadContracts(){
		this.showProgress(true);
		new Thread(){
			@Override
			public void run() {
				
				String contract_search_Url  = 
						HttpUtil.baseUrl + 
						HttpUtil.searchPath + key0 + HttpUtil.searchSuffix;
                TextLog.logMessage("jsonFullURL", contract_search_Url, logTag);
                                                                        
				String get_contract_port_search =	
				preferences.getString("jwt", "");   
                try{
                    // The stored jwt is appended to a fixed prefix, giving the token used by the
                    // following request; an empty stored value leaves only the prefix.
                    HttpUtil.basicToken = HttpUtil.bearerPrefix + get_contract_port_search;
                }catch(Exception e){
                    e.printStackTrace();
                }

				// contractPortsJson is used as the result when useSampleData is set; otherwise
				// the network response replaces it.
				String result = contractPortsJson;
				if(!HttpUtil.useSampleData) 
				result =HttpUtil.httpGet(contract_search_Url);	
                TextLog.logMessage(" contract_search_Url_json result:", result, logTag);
	             errorMessage="";
	             				
	            // A null or empty response counts as a network error, not a parse error, and
	            // produces a different message.
	            if (result!=null && !"".equalsIgnoreCase(result)) {                      
	                try {	                    	
	                    //處理JSON資料
	                    contractResponse  = new JSONObject(result);

	                    // Copied into a final local because the anonymous Runnable can only
	                    // capture effectively final variables.
	                    final String resultFinal = result;
	                	runOnUiThread(new Runnable(){
	                        @Override
	                        public void run() {
	                            try {           
					                    contractArray = contractResponse.getJSONArray("content");
	                                    // The raw response is saved per key0, so each search key
	                                    // keeps its own cached result.
	                                    saveStringPref(
	                                    "contract_search_" + key0, resultFinal);
		                        		filterContracts();
		                        		renderContractPage();	
	                            } catch (Exception e) {
	                                errorMessage =
										getString(R.string.api_error);
	                                TextLog.logException(e, 
									TextLog.newBuilder(" contract_search_Url_json 失敗"), logTag);
	                            }
	                        }
	                    });  
	                    
	                    // handleErrorResponse runs on this thread while the posted Runnable may
	                    // still be pending, so errorMessage can be cleared here before the UI code
	                    // sets its own error.
	                    if(handleErrorResponse(contract_search_Url,contractResponse)) {
		                    errorMessage="";	                    		
		                }	                    
	                } catch (JSONException e) {
	                    errorMessage = 							
							getString(R.string.api_error);    
	                    TextLog.logException(e, 
						TextLog.newBuilder(" contract_search_Url_json 失敗"), logTag);
	                }
	            }else{
	            	errorMessage = 
					getString(R.string.network_error);	                    
	            	TextLog.logBuilderMessage(TextLog.newBuilder(" contract_search_Url_json 失敗"), 
                    errorMessage, logTag);
	            } 
                // Toasts must be shown on the UI thread, so the message is posted there.
                if(!errorMessage.equals("")) {
				runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(context, 
	                        errorMessage, 
						Toast.LENGTH_LONG).show();    
                    }
                });	                    
                }
                if(
				errorMessage.equalsIgnoreCase(getString(R.string.network_error))){
                }
				// Called on every path after the request, so the progress indicator is hidden
				// whether the call succeeded or failed.
				showProgress(false);	                
			}
		}.start();  
	}

	public void filterContracts(){
		// Only meaningful when key1 is "true" or "false"; for "all" the status check below is
		// skipped.
		Boolean queryByQrs = key1.equalsIgnoreCase("true");
		// The result list is rebuilt on each call, so earlier matches never carry over between
		// filters.
		allContractsJson = new JSONArray();
		try{
        	for(int i=0;i<
			contractArray.length();i++){
               
                JSONObject c = contractArray.getJSONObject(i);

                Boolean flag1 = true;
                Boolean flag2 = true;

                String temporaryInput = 
				groupInput.getText().toString();
                // An empty search text matches every entry; otherwise the text must appear,
                // case-sensitively, in either contractNo or contractAlias.
                if(!temporaryInput
				.equalsIgnoreCase("")){
					String contractNo = c.getString("contractNo");
					String contractAlias = c.getString("contractAlias");
					if((
					contractNo.indexOf(temporaryInput)>=0 
					|| 
					contractAlias.indexOf(temporaryInput)>=0)){
						flag1=true;
					}else{
						flag1=false;
					}
				}
				
				if(!key1.equalsIgnoreCase("all")
					&& queryByQrs!=c.getBoolean("portUpdownStatus")){
						flag2 = false;
				}
				
				if(flag1&&flag2){
	               	allContractsJson.put(c);				
				}			
			}
        }catch(Exception e){
            TextLog.logException(e, TextLog.newBuilder("Exception:"), logTag);
        }
	}
    
    /**
     * Index 0 of every list is the "請選擇" placeholder with an empty value, so real contracts start
     * at index 1 and the lists stay aligned with contractOptions.
     */
    public void buildContractOptions(){
    	contractOptions = new JSONArray();
        try {
        	contractNames=new ArrayList<String>();
        	contractNameValues=new ArrayList<String>();
        	contractNameValuesMap = new HashMap<String,String>();	
        	
        	contractNames.add("請選擇");
        	contractNameValues.add("");
        	contractNameValuesMap.put("", "請選擇");

            JSONObject contract0 = new JSONObject();
            
            contract0.put("id", 0);
            contract0.put("contractType", "");
            contract0.put("contractNo", "請選擇");
            contractOptions.put(contract0);            
            
	    	for(int j=0;j<allContracts.length();j++){
	    		JSONObject jsonObject = allContracts.getJSONObject(j);
	        	
            	Boolean flag1 = false;

               	String temporaryInput = contractInput.getText().toString();
                if(!temporaryInput
				.equalsIgnoreCase("")){
		       		String contractNo = jsonObject.getString("contractNo");
		        	String contractAlias = jsonObject.getString("contractAlias");
					if((contractNo.indexOf(
					temporaryInput)>=0 
					|| contractAlias.indexOf(temporaryInput)>=0)){
						flag1=true;
					}
				}else{
				    flag1=true;
				}
                if(flag1){               	   
				    int id = jsonObject.getInt("id");
            		// The value is the id as a string, and the map turns it back into the contract
            		// number for the selection.
            		String key = "" + id;
		       		String contractNo = jsonObject.getString("contractNo");
		        	String contractAlias = jsonObject.getString("contractAlias");
	            	// The alias is shown in parentheses only when it is present, so an empty alias
	            	// leaves just the number.
	            	if(contractAlias.isEmpty()){
	                	contractNames.add(contractNo);
					}else{
					    contractNames.add(
						contractNo + "(" + contractAlias +")");
					}
		    		contractNameValues.add(key);
				    contractNameValuesMap.put(key, contractNo);
				    contractOptions.put(jsonObject);
                }  	     	
            } 
	    	
        }catch (Exception e) {
        	TextLog.logException(e, TextLog.newBuilder("Exception:"), logTag);
        }              
    }
}
