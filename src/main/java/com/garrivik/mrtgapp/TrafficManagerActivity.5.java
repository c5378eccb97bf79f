package com.garrivik.mrtgapp;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import app.traffic.CurrentRecordsLoader;
import app.traffic.DrawerActivity;
import app.traffic.HistoryChartsLoader;
import app.traffic.MainTableBuilder;
import app.traffic.SubTableBuilder;
import app.traffic.TrafficContractLoader;
import app.traffic.keyboard.KeyboardHeightListener;
import app.traffic.keyboard.KeyboardUtil;
import app.barrier.util.HttpUtil;
import app.util.log.TextLog;

import com.garrivik.mrtgapp.utils.MyEditText;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TrafficManagerActivity extends DrawerActivity implements View.OnClickListener, KeyboardHeightListener {
    public String logTag = TrafficManagerActivity.class.getSimpleName();

    public int tablePage = 0;
    public int clickOnSideMenu = 0;
    public RelativeLayout main1Layout, main2Layout;
    public RelativeLayout bottomLayout;
    public RelativeLayout detailPanel;
    public RelativeLayout historyPanel;
    public RelativeLayout dialogLayout;

    public ImageView menuIcon1;
    public ImageView menuIcon2;
    public ImageView menuIcon3;
    public ImageView menuIcon4;
    public ImageView extraIcon;
    public ImageView dialogIcon;

    public int listHeight = 0;

    public File sharedFile;

    //Main1
    public MyEditText groupInput;
    public JSONArray main1DataJson;
    public List<String> groupNames = new ArrayList<String>();
    public List<String> main1Input4Labels = new ArrayList<String>();
    public List<String> main1Input5Labels = new ArrayList<String>();
    public String selectedGroupId = "";
    public String main1Input4Key = "";
    public String main1Input5Key = "";

    //Main2
    public MyEditText contractSearchInput;
    public JSONArray allContractsJson;
    public JSONArray filteredContractsMain2;
  
    //Main3
    public JSONArray sourceContractsMain3;
    public JSONArray filteredContractsMain3;
  
    //Main4
    public JSONArray main4ContractsJson;

    @Override
    public void onClick(View view) {

        HttpUtil.logMessage(logTag, "onClick onClick onClick");
        // Side-menu clicks are handled first; when handleMenuClick takes the view, nothing below
        // runs.
        if (handleMenuClick(view)) {
            return;
        }

        int viewId = view.getId();
        switch (viewId) {
            case R.id.btn_main1search: {
                HttpUtil.logMessage(logTag, "btn_main1search");
                filterContracts();
                renderContractPage();

                break;
            }
          
            case R.id.btn_main2search: {
                HttpUtil.logMessage(logTag, "btn_main2search");

                // The filtered array, the label list, the id list and the id-to-number map are all
                // rebuilt together so that index i means the same contract in each; the
                // placeholder is always entry 0.
                filteredContractsMain2 = new JSONArray();

                try {
                    //清空Main2
                    contractNames2 = new ArrayList<String>();     // spinner 可選項目（顯示給使用者看的）
                    contractIds2 = new ArrayList<String>();       // spinner 可選項目（對應的 id）
                    contractNoById2 = new HashMap<String, String>(); // 對應 ID(id) 與 合約編號(contractNo) 的資料
                    // Entry 0 is the placeholder with an empty id, so selectPage(0) after the
                    // search lands on "請選擇" and not on a real contract.
                    contractNames2.add("請選擇");
                    contractIds2.add("");
                    contractNoById2.put("", "請選擇");
    
                    JSONObject filteredContractsMain2Init = new JSONObject();
                    // The placeholder row in the filtered array has id 0 and no alias, keeping its
                    // index aligned with the placeholder label at index 0.
                    filteredContractsMain2Init.put("id", 0);
                    filteredContractsMain2Init.put("contractType", "");
                    filteredContractsMain2Init.put("contractNo", "請選擇");
                    filteredContractsMain2.put(filteredContractsMain2Init);
    
                    //處理資料
                    for (int j = 0; j < allContractsJson.length(); j++) {
                        JSONObject contractsJson = allContractsJson.getJSONObject(j);

                        Boolean condition = false;
                        {
      
                            // The search text is read again for every contract; an empty field
                            // matches all contracts.
                            String input = contractSearchInput.getText().toString();
                            if (!input.equalsIgnoreCase("")) {
        
                                String contractNo = contractsJson.getString("contractNo");
                                String contractAlias = contractsJson.getString("contractAlias");
        
                                // The match is a case-sensitive substring test on the contract
                                // number or alias. A record without contractAlias throws, and the
                                // catch stops the scan, so later contracts are left out.
                                if (contractNo.indexOf(input) >= 0 || contractAlias.indexOf(input) >= 0) {
                                    condition = true;
                                }
                            } else {
                                condition = true;
                            }
                        }

                        if (condition) {
                            // The id is stored as a string so it can be used as the key into
                            // contractNoById2 and as the value returned by the list.
                            String id = "" + contractsJson.getInt("id");
                            String contractNo = contractsJson.getString("contractNo");
                            String contractAlias = contractsJson.getString("contractAlias");  // 商業名稱（可能為空）

                            // 處理顯示用名稱
                            if (contractAlias.isEmpty()) {
                                contractNames2.add(contractNo);
                            } else {
                                contractNames2.add(contractNo + "(" + contractAlias + ")");
                            }

                            contractIds2.add(id); // 控制項回傳值是 id
                            // A repeated id overwrites the earlier map entry, but both rows stay
                            // in the lists, so two labels point to one number.
                            contractNoById2.put(id, contractNo);

                            filteredContractsMain2.put(contractsJson);

                        }
                    }
                } catch (Exception e) {
                    String logTagE = logTag;
                    TextLog.logException(e, TextLog.newBuilder("Exception:"), logTagE);
                }

                // The table builder is posted to the UI thread after the lists are rebuilt, so it
                // sees the new filtered data.
                runOnUiThread(new MainTableBuilder(this));
                selectPage(0);

                break;
            }
          
            case R.id.btn_main3search: {
              HttpUtil.logMessage(logTag, "btn_main3search");

              // Same rebuild as the Main2 search, but over sourceContractsMain3 and the
              // main3Input1 text; index 0 is always the placeholder.
              filteredContractsMain3 = new JSONArray();

              try {
                  //清空Main3
                  contractNames3 = new ArrayList<String>();     // spinner 可選項目（顯示給使用者看的）
                  contractIds3 = new ArrayList<String>();       // spinner 可選項目（對應的 id）
                  contractNoById3 = new HashMap<String, String>(); // 對應 ID(id) 與 合約編號(contractNo) 的資料
                  contractNames3.add("請選擇");
                  contractIds3.add("");
                  contractNoById3.put("", "請選擇");
  
                  JSONObject filteredContractsMain3Init = new JSONObject();
                  filteredContractsMain3Init.put("id", 0);
                  filteredContractsMain3Init.put("contractType", "");
                  filteredContractsMain3Init.put("contractNo", "請選擇");
                  filteredContractsMain3.put(filteredContractsMain3Init);
  
                  //處理資料
                  for (int j = 0; j < sourceContractsMain3.length(); j++) {
                      JSONObject contractsJson = sourceContractsMain3.getJSONObject(j);

                      Boolean condition = false;
                      {

                          // The filter reads main3Input1, the field that the clear button and menu
                          // 3 empty, so a cleared field lists every contract.
                          String input = main3Input1.getText().toString();
                          if (!input.equalsIgnoreCase("")) {

                              String contractNo = contractsJson.getString("contractNo");
                              String contractAlias = contractsJson.getString("contractAlias");

                              if (contractNo.indexOf(input) >= 0 || contractAlias.indexOf(input) >= 0) {
                                  condition = true;
                              }
                          } else {
                              condition = true;
                          }
                      }

                      if (condition) {
                          String id = "" + contractsJson.getInt("id");
                          String contractNo = contractsJson.getString("contractNo");
                          String contractAlias = contractsJson.getString("contractAlias");  // 商業名稱（可能為空）

                          // 處理顯示用名稱
                          if (contractAlias.isEmpty()) {
                              contractNames3.add(contractNo);
                          } else {
                              contractNames3.add(contractNo + "(" + contractAlias + ")");
                          }

                          contractIds3.add(id); // 控制項回傳值是 id
                          contractNoById3.put(id, contractNo);

                          filteredContractsMain3.put(contractsJson);

                      }
                  }
              } catch (Exception e) {
                  String logTagE = logTag;
                  TextLog.logException(e, TextLog.newBuilder("Exception:"), logTagE);
              }

              // SubTableBuilder runs after the lists are rebuilt, and then the selection is reset
              // to the placeholder at index 0.
              runOnUiThread(new SubTableBuilder(this));
              selectMain3Input2(0);

              break;
            }
            case R.id.btn_main3_bottom_clear: {
                HttpUtil.logMessage(logTag, "btn_main3_bottom_clear");

                main3Input1.setText(""); //合約
                selectMain3Input2(0);

                //清空時間
                main3StartCalendar = Calendar.getInstance();
                endCalendarMain3 = Calendar.getInstance();
                //清空成 00:00
                main3StartCalendar.set(Calendar.HOUR_OF_DAY, 0);
                main3StartCalendar.set(Calendar.MINUTE, 0);
                main3StartCalendar.set(Calendar.SECOND, 0);
                //清空成 23:59
                endCalendarMain3.set(Calendar.HOUR_OF_DAY, 23);
                endCalendarMain3.set(Calendar.MINUTE, 59);
                endCalendarMain3.set(Calendar.SECOND, 59);

                // The text fields are set to match the reset calendars; the searches read the
                // calendars, not this text.
                filterEdit.setText(getTodayDate());
                main3Input4.setText("00:00");
                main3EndDateInput.setText(getTodayDate());
                main3EndTimeInput.setText("23:59");
              
                break;
            }
          
            case R.id.btn_main3_bottom_search: {

                HttpUtil.logMessage(logTag, "btn_main3_bottom_search");

                String a1 = main3ContractInput.getText().toString();
                // The contract field is compared with the placeholder label, so any other text,
                // even an empty string, goes on to the date checks.
                if(a1.equalsIgnoreCase("請選擇")) {
                    Toast.makeText(context, "請選擇合約編號", Toast.LENGTH_LONG).show();
                }
                else if (endCalendarMain3.before(main3StartCalendar)) {

                    // 顯示提示訊息
                    Toast.makeText(context, "查詢的結束日期必須大於起始日期", Toast.LENGTH_LONG).show();
                }
                else {
                    Date currentDate = Calendar.getInstance().getTime();
                    Date checkDate = main3StartCalendar.getTime();

                    // The age check measures from now back to the chosen start, not the length of
                    // the range; integer division drops partial days, so a start 397 days and 23
                    // hours ago still passes. 397 is the largest accepted whole-day count.
                    long diffInMillis = currentDate.getTime() - checkDate.getTime();
                    // One day is 1000 * 60 * 60 * 24 = 86,400,000 ms, which fits in an int, so the
                    // int product is exact before it divides the long difference.
                    long diffInDays = diffInMillis / (1000 * 60 * 60 * 24);

                    if (diffInDays > 397) {
                        // 顯示提示訊息
                        Toast.makeText(context, "最多只能查詢一年內的歷史資料", Toast.LENGTH_LONG).show();
                    } else {
                        // The progress indicator is turned on before the loader thread starts;
                        // stopping it is left to the loader.
                        showProgress(true);
                        new HistoryChartsLoader(this).start();
                    }
                }

                break;
            }
            case R.id.btn_main4search: { // menu4
                HttpUtil.logMessage(logTag, "btn_main4search");

                // The Main4 list is rebuilt before the selection goes back to the first entry, so
                // index 0 refers to the new list.
                buildContractOptions(); //更新清單

                selectMain4Input2(0); //回到第一項

                break;
            }
            case R.id.btn_main4_bottom_clear: {
                HttpUtil.logMessage(logTag, "btn_main4_bottom_clear");

                contractInput.setText("");
                selectMain4Input2(0); // 重新選擇合約編號

                //清空時間
                main4StartCalendar = Calendar.getInstance();
                endCalendarMain4 = Calendar.getInstance();
                //清空成 00:00
                main4StartCalendar.set(Calendar.HOUR_OF_DAY, 0);
                main4StartCalendar.set(Calendar.MINUTE, 0);
                main4StartCalendar.set(Calendar.SECOND, 0);
                //清空成 23:59
                endCalendarMain4.set(Calendar.HOUR_OF_DAY, 23);
                endCalendarMain4.set(Calendar.MINUTE, 59);
                endCalendarMain4.set(Calendar.SECOND, 59);

                //時間
                main4Input3.setText(getTodayDate());
                main4Input4.setText("00:00");
                main4EndDateInput.setText(getTodayDate());
                main4EndTimeInput.setText("23:59");

                break;
            }
            case R.id.btn_main4_bottom_search: {
                HttpUtil.logMessage(logTag, "btn_main4_bottom_search");

                // Only the exact placeholder text blocks the search; the comparison ignores case.
                if (main4ContractInput.getText().toString().equalsIgnoreCase("請選擇")) {
                    Toast.makeText(context, "請選擇合約編號", Toast.LENGTH_LONG).show();
                } else if (endCalendarMain4.before(main4StartCalendar)) {
                    // 顯示提示訊息
                    Toast.makeText(context, "查詢的結束日期必須大於起始日期", Toast.LENGTH_LONG).show();
                } else {
                    // The start may lie at most 32 whole days before now; partial days are dropped
                    // by the division, so 32 days and some hours still pass.
                    long daysInOneMonth = 32; // 最多允許查詢一個月內的資料

                    // 獲取當前時間
                    Date currentDate = Calendar.getInstance().getTime();

                    // 計算 `main4StartCalendar` 與當前時間的差距（以毫秒為單位）
                    long diffInMillis = currentDate.getTime() - main4StartCalendar.getTime().getTime();

                    // 轉換為天數
                    long diffInDays = diffInMillis / (1000L * 60 * 60 * 24);

                    // 檢查時間差距是否超過 32 天
                    if (diffInDays > daysInOneMonth) {
                        // 顯示提示訊息
                        Toast.makeText(context, "最多只能查詢一個月內的紀錄", Toast.LENGTH_LONG).show();
                    } else {
                        showProgress(true);
                        // The record loader runs only after the contract, order and age checks
                        // have all passed.
                        new CurrentRecordsLoader(this).start();
                    }
                }

                break;
            }
            case R.id.img_dialog_close:
                HttpUtil.logMessage(logTag, "img_dialog_close");
                dialogLayout.setVisibility(View.GONE);
                break;
            //MAIN1
            case R.id.et_main1input2: {
                HttpUtil.logMessage(logTag, "et_main1input2");
                break;
            }
            case R.id.et_main1input3: {
                HttpUtil.logMessage(logTag, "et_main1input3");

                KeyboardUtil.hideKeyboard(TrafficManagerActivity.this);
                hideMenu();

                try {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle("請選擇");
                    // The dialog index equals the position in groupNames, which selectMain1Input3
                    // uses to set selectedGroupId before it is logged.
                    builder.setItems(groupNames.toArray(new String[0]),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                selectMain1Input3(which);
                                dialog.dismiss();
                                String logTagE = logTag;
                                TextLog.logBuilderMessage(TextLog.newBuilder("select_group_id:"), selectedGroupId, logTagE);
                                // The group search text is cleared before loadContracts, so the
                                // new group loads without the old filter.
                                groupInput.setText("");
                                loadContracts();
                            }
                        });
                    builder.show();
                } catch (Exception e) {
                    // 忽略錯誤
                }
                break;
            }
            case R.id.et_main1input4: {
                HttpUtil.logMessage(logTag, "et_main1input4");

                KeyboardUtil.hideKeyboard(TrafficManagerActivity.this);
                hideMenu();

                try {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle("請選擇");
                    builder.setItems(main1Input4Labels.toArray(new String[0]),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                selectMain1Input4(which);
                                dialog.dismiss();
                                String logTagE = logTag;
                                TextLog.logBuilderMessage(TextLog.newBuilder("select_portUpdownStatus_id:"), main1Input4Key, logTagE);
                                // Changing this choice filters again and redraws, while the input5
                                // choice only redraws the page from the current filter.
                                filterContracts();
                                renderContractPage();
                            }
                        });
                    builder.show();
                } catch (Exception e) {
                    // 忽略錯誤
                }
                break;
            }
            case R.id.et_main1input5: {
                HttpUtil.logMessage(logTag, "et_main1input5");

                KeyboardUtil.hideKeyboard(TrafficManagerActivity.this);
                hideMenu();

                try {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle("請選擇");
                    builder.setItems(main1Input5Labels.toArray(new String[0]),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                selectMain1Input5(which);
                                dialog.dismiss();
                                String logTagE = logTag;
                                TextLog.logBuilderMessage(TextLog.newBuilder("select_size_id:"), main1Input5Key, logTagE);
                                renderContractPage();
                            }
                        });
                    builder.show();
                } catch (Exception e) {
                    // 忽略錯誤
                }
                break;
            }
          
            //MAIN2
          case R.id.et_main2input2: {
            HttpUtil.logMessage(logTag, "et_main2input2");

            KeyboardUtil.hideKeyboard(TrafficManagerActivity.this);
            hideMenu();

            try {
              AlertDialog.Builder builder = new AlertDialog.Builder(this);
              builder.setTitle("請選擇");
              
              // The labels come from contractNames2, so the picked index matches contractIds2 and
              // filteredContractsMain2 at the same position.
              String[] mainsItemKey = contractNames2.toArray(new String[0]);
              ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(
                context,
                R.layout.my_simple_list_item_single_choice,
                mainsItemKey);

              // A checked item of -1 opens the list with nothing preselected.
              builder.setSingleChoiceItems(
                spinnerArrayAdapter,
                -1,
                new DialogInterface.OnClickListener() {
                  @Override
                  public void onClick(DialogInterface dialog, int which) {
                                      selectPage(which);
                                      dialog.dismiss();
                    String logTagE = logTag;
                    TextLog.logBuilderMessage(TextLog.newBuilder("select_contractno_id2:"), currentValue, logTagE);
                  }
                });
              builder.show();
            } catch (Exception e) {
              // 忽略錯誤
            }
            break;
          }

          //MAIN3
          case R.id.et_main3input2: {
            HttpUtil.logMessage(logTag, "et_main3input2");

            KeyboardUtil.hideKeyboard(TrafficManagerActivity.this);
            hideMenu();
            try {
              AlertDialog.Builder builder = new AlertDialog.Builder(this);
              builder.setTitle("請選擇");
              
              String[] mainsItemKey = contractNames3.toArray(new String[0]);
              ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(
                context,
                R.layout.my_simple_list_item_single_choice,
                mainsItemKey);

              builder.setSingleChoiceItems(
                spinnerArrayAdapter,
                -1,
                new DialogInterface.OnClickListener() {
                  @Override
                  public void onClick(DialogInterface dialog, int which) {
                                      selectMain3Input2(which);
                                      dialog.dismiss();

                    String logTagE = logTag;
                    TextLog.logBuilderMessage(TextLog.newBuilder("select_contractno_id3:"), main3Input2Key, logTagE);
                  }
                });
              builder.show();
            } catch (Exception e) {
              // 忽略錯誤
            }
            break;
          }
          case R.id.et_main3input3: { // ✅ 開始日期
            HttpUtil.logMessage(logTag, "et_main3input3");

            KeyboardUtil.hideKeyboard(TrafficManagerActivity.this);
            hideMenu();

            DatePickerDialog datePickerDialog = new DatePickerDialog(this, main3DateListener1,
              main3StartCalendar.get(Calendar.YEAR),
              main3StartCalendar.get(Calendar.MONTH),
              main3StartCalendar.get(Calendar.DAY_OF_MONTH)
            );
            // The date picker cannot go past today; older dates are left to the age check at
            // search time.
            datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
            datePickerDialog.show();
            // These picker cases return rather than break, but nothing follows the switch, so the
            // result is the same.
            return;

          }
          case R.id.et_main3input4: { // ✅ 開始時間
            HttpUtil.logMessage(logTag, "et_main3input4");

            KeyboardUtil.hideKeyboard(TrafficManagerActivity.this);
            hideMenu();

            TimePickerDialog timePickerDialog = new TimePickerDialog(this, main3TimeListener1,
              main3StartCalendar.get(Calendar.HOUR_OF_DAY),
              main3StartCalendar.get(Calendar.MINUTE),
              true
            );
            timePickerDialog.show();
            return;

          }
          case R.id.et_main3input5: { // ✅ 結束日期
            HttpUtil.logMessage(logTag, "et_main3input5");

            KeyboardUtil.hideKeyboard(TrafficManagerActivity.this);
            hideMenu();

            DatePickerDialog datePickerDialog = new DatePickerDialog(this, endDateListener3,
              endCalendarMain3.get(Calendar.YEAR),
              endCalendarMain3.get(Calendar.MONTH),
              endCalendarMain3.get(Calendar.DAY_OF_MONTH)
            );
            // The end date is also capped at today, so with the picker alone the end can never be
            // in the future.
            datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
            datePickerDialog.show();
            return;
          }
          case R.id.et_main3input6: { // ✅ 結束時間
            HttpUtil.logMessage(logTag, "et_main3input6");

            KeyboardUtil.hideKeyboard(TrafficManagerActivity.this);
            hideMenu();

            TimePickerDialog timePickerDialog = new TimePickerDialog(this, timeSetListener,
              endCalendarMain3.get(Calendar.HOUR_OF_DAY),
              endCalendarMain3.get(Calendar.MINUTE),
              true
            );
            timePickerDialog.show();
            return;
          }
          //MAIN4
          case R.id.et_main4input2: {
            HttpUtil.logMessage(logTag, "et_main4input2");

            KeyboardUtil.hideKeyboard(TrafficManagerActivity.this);
            hideMenu();

            try {
              AlertDialog.Builder builder = new AlertDialog.Builder(this);
              builder.setTitle("請選擇");
              
              // The Main4 labels come from contractNames4, whose index selectMain4Input2 uses.
              String[] mainsItemKey = contractNames4.toArray(new String[0]);
              ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(
                context,
                R.layout.my_simple_list_item_single_choice,
                mainsItemKey);

              builder.setSingleChoiceItems(
                spinnerArrayAdapter,
                -1,
                new DialogInterface.OnClickListener() {
                  @Override
                  public void onClick(DialogInterface dialog, int which) {
                                      selectMain4Input2(which);
                                      dialog.dismiss();

                    String logTagE = logTag;
                    TextLog.logBuilderMessage(TextLog.newBuilder("select_contractno_id4:"), main4Input2Key, logTagE);
                  }
                });
              builder.show();
            } catch (Exception e) {
              // 忽略錯誤
            }
            break;
          }
          case R.id.et_main4input3: { // ✅ 開始日期
            HttpUtil.logMessage(logTag, "et_main4input3");

            KeyboardUtil.hideKeyboard(TrafficManagerActivity.this);
            hideMenu();

            DatePickerDialog datePickerDialog = new DatePickerDialog(this, main4DateListener1,
              main4StartCalendar.get(Calendar.YEAR),
              main4StartCalendar.get(Calendar.MONTH),
              main4StartCalendar.get(Calendar.DAY_OF_MONTH)
            );
            datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
            datePickerDialog.show();
            return;

          }
          case R.id.et_main4input4: { // ✅ 開始時間
            HttpUtil.logMessage(logTag, "et_main4input4");

            KeyboardUtil.hideKeyboard(TrafficManagerActivity.this);
            hideMenu();

            TimePickerDialog startTimePickerDialog = new TimePickerDialog(this, main4TimeListener1,
              main4StartCalendar.get(Calendar.HOUR_OF_DAY),
              main4StartCalendar.get(Calendar.MINUTE),
              true
            );
            startTimePickerDialog.show();
            return;

          }
          case R.id.et_main4input5: { // ✅ 結束日期
            HttpUtil.logMessage(logTag, "et_main4input5");

            KeyboardUtil.hideKeyboard(TrafficManagerActivity.this);
            hideMenu();

            DatePickerDialog endDatePickerDialog = new DatePickerDialog(this, endDateListener4,
              endCalendarMain4.get(Calendar.YEAR),
              endCalendarMain4.get(Calendar.MONTH),
              endCalendarMain4.get(Calendar.DAY_OF_MONTH)
            );
            endDatePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
            endDatePickerDialog.show();
            return;

          }
          case R.id.et_main4input6: { // ✅ 結束時間
            HttpUtil.logMessage(logTag, "et_main4input6");

            KeyboardUtil.hideKeyboard(TrafficManagerActivity.this);
            hideMenu();

            TimePickerDialog endTimePickerDialog = new TimePickerDialog(this, endTimeListener4,
              endCalendarMain4.get(Calendar.HOUR_OF_DAY),
              endCalendarMain4.get(Calendar.MINUTE),
              true
            );
            endTimePickerDialog.show();
            return;

          }

          case R.id.traffic_menu1: {
            HttpUtil.logMessage(logTag, "traffic_menu1");
            // Each menu shows its own icon in the selected form and the other three in the normal
            // form; exactly one of the four panels is visible afterwards.
            menuIcon1.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.traffic_menu1_s));
            menuIcon2.setImageDrawable(context.getDrawable(R.mipmap.traffic_menu2));
            menuIcon3.setImageDrawable(context.getDrawable(R.mipmap.traffic_menu3));
            menuIcon4.setImageDrawable(context.getDrawable(R.mipmap.traffic_menu4));
            main1Layout.setVisibility(View.VISIBLE);

            main2Layout.setVisibility(View.GONE);
            detailPanel.setVisibility(View.GONE);
            historyPanel.setVisibility(View.GONE);
            KeyboardUtil.hideKeyboard(TrafficManagerActivity.this);
            hideMenu();

            // Opening menu 1 clears the group search before the reload.
            groupInput.setText("");
            loadContracts();
            break;
          }
          case R.id.traffic_menu2: {
            HttpUtil.logMessage(logTag, "traffic_menu2");
            menuIcon1.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.traffic_menu1));
            menuIcon2.setImageDrawable(context.getDrawable(R.mipmap.traffic_menu2_s));
            menuIcon3.setImageDrawable(context.getDrawable(R.mipmap.traffic_menu3));
            menuIcon4.setImageDrawable(context.getDrawable(R.mipmap.traffic_menu4));
            main1Layout.setVisibility(View.GONE);
            main2Layout.setVisibility(View.VISIBLE);
            detailPanel.setVisibility(View.GONE);
            historyPanel.setVisibility(View.GONE);

            KeyboardUtil.hideKeyboard(TrafficManagerActivity.this);
            hideMenu();

            contractSearchInput.setText("");
            // The progress indicator goes on before the contract loader starts; the tag string
            // tells the loader which menu asked for the data.
            showProgress(true);
            new TrafficContractLoader(this, "traffic_menu2").start();

            break;
          }
          case R.id.traffic_menu3: {
            HttpUtil.logMessage(logTag, "traffic_menu3");
            menuIcon1.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.traffic_menu1));
            menuIcon2.setImageDrawable(context.getDrawable(R.mipmap.traffic_menu2));
            menuIcon3.setImageDrawable(context.getDrawable(R.mipmap.traffic_menu3_s));
            menuIcon4.setImageDrawable(context.getDrawable(R.mipmap.traffic_menu4));
            main1Layout.setVisibility(View.GONE);
            main2Layout.setVisibility(View.GONE);
            detailPanel.setVisibility(View.VISIBLE);
            historyPanel.setVisibility(View.GONE);

            KeyboardUtil.hideKeyboard(TrafficManagerActivity.this);
            hideMenu();

            main3Input1.setText(""); //合約

            //清空時間
            main3StartCalendar = Calendar.getInstance();
            endCalendarMain3 = Calendar.getInstance();
            //清空成 00:00
            main3StartCalendar.set(Calendar.HOUR_OF_DAY, 0);
            main3StartCalendar.set(Calendar.MINUTE, 0);
            main3StartCalendar.set(Calendar.SECOND, 0);
            //清空成 23:59
            endCalendarMain3.set(Calendar.HOUR_OF_DAY, 23);
            endCalendarMain3.set(Calendar.MINUTE, 59);
            endCalendarMain3.set(Calendar.SECOND, 59);

            filterEdit.setText(getTodayDate());
            main3Input4.setText("00:00");
            main3EndDateInput.setText(getTodayDate());
            main3EndTimeInput.setText("23:59");
          
            showProgress(true);
            new TrafficContractLoader(this, "traffic_menu3").start();

            break;
          }
          case R.id.traffic_menu4: {
            HttpUtil.logMessage(logTag, "traffic_menu4");
            menuIcon1.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.traffic_menu1));
            menuIcon2.setImageDrawable(context.getDrawable(R.mipmap.traffic_menu2));
            menuIcon3.setImageDrawable(context.getDrawable(R.mipmap.traffic_menu3));
            menuIcon4.setImageDrawable(context.getDrawable(R.mipmap.traffic_menu4_s));
            main1Layout.setVisibility(View.GONE);
            main2Layout.setVisibility(View.GONE);
            detailPanel.setVisibility(View.GONE);
            historyPanel.setVisibility(View.VISIBLE);

            KeyboardUtil.hideKeyboard(TrafficManagerActivity.this);
            hideMenu();

            contractInput.setText("");

            //清空時間
            main4StartCalendar = Calendar.getInstance();
            endCalendarMain4 = Calendar.getInstance();
            //清空成 00:00
            main4StartCalendar.set(Calendar.HOUR_OF_DAY, 0);
            main4StartCalendar.set(Calendar.MINUTE, 0);
            main4StartCalendar.set(Calendar.SECOND, 0);
            //清空成 23:59
            endCalendarMain4.set(Calendar.HOUR_OF_DAY, 23);
            endCalendarMain4.set(Calendar.MINUTE, 59);
            endCalendarMain4.set(Calendar.SECOND, 59);

            //時間
            main4Input3.setText(getTodayDate());
            main4Input4.setText("00:00");
            main4EndDateInput.setText(getTodayDate());
            main4EndTimeInput.setText("23:59");

            showProgress(true);
            new TrafficContractLoader(this, "traffic_menu4").start();

            break;
          }
          
        }
    }

  
    /**
     * Index i in contractNames2 and in contractIds2 refers to the same contract; both lists are
     * always rebuilt together with index 0 as the placeholder.
     */
    public List<String> contractNames2 = new ArrayList<String>(); // spinner 可選項目
    public List<String> contractIds2 = new ArrayList<String>();   // spinner 對應的 id
    /**
     * Maps a contract id string to its contract number; the empty id maps to the placeholder
     * label.
     */
    public HashMap<String, String> contractNoById2 = new HashMap<String, String>(); // 存 ID -> 合約編號 對應
    public String currentValue = "";
    
    /**
     * Kept in step by index with contractIds3 and filteredContractsMain3, index 0 being the
     * placeholder.
     */
    public List<String> contractNames3 = new ArrayList<String>(); // spinner 可選項目（顯示給使用者看的）
    public List<String> contractIds3 = new ArrayList<String>();   // spinner 可選項目（對應的 id）
    public HashMap<String, String> contractNoById3 = new HashMap<String, String>(); // 對應 ID(id) 與 合約編號(contractNo) 的資料
    public String main3Input2Key = "";
  
    public List<String> contractNames4 = new ArrayList<String>(); // spinner 可選項目（顯示給使用者看的）
    public String main4Input2Key = "";

    //Main3
    public MyEditText main3Input1;
    public MyEditText filterEdit;
    public MyEditText main3Input4;
    public MyEditText main3EndDateInput;
    public MyEditText main3EndTimeInput;

    public MyEditText main3ContractInput;

    /**
     * The start and end are compared as instants by the search checks; the resets set them to
     * today 00:00:00 and 23:59:59.
     */
    public Calendar main3StartCalendar = Calendar.getInstance();
    public Calendar endCalendarMain3 = Calendar.getInstance();

    public TimePickerDialog.OnTimeSetListener main3TimeListener1;
    public DatePickerDialog.OnDateSetListener main3DateListener1;

    //Main4
    public MyEditText main4Input3;
    public MyEditText main4Input4;
    public MyEditText main4ContractInput;
    public MyEditText contractInput;

    public MyEditText main4EndDateInput;
    public MyEditText main4EndTimeInput;

    /**
     * Main4 range used for the order check and the 32-day age limit.
     */
    public Calendar main4StartCalendar = Calendar.getInstance();
    public Calendar endCalendarMain4 = Calendar.getInstance();

    public TimePickerDialog.OnTimeSetListener main4TimeListener1;
    public DatePickerDialog.OnDateSetListener main4DateListener1;

    /**
     * Listener for the Main3 end-time picker.
     */
    public TimePickerDialog.OnTimeSetListener timeSetListener;
    public DatePickerDialog.OnDateSetListener endDateListener3;

    /**
     * Listeners for the Main4 end-time and end-date pickers.
     */
    public TimePickerDialog.OnTimeSetListener endTimeListener4;
    public DatePickerDialog.OnDateSetListener endDateListener4;
}
