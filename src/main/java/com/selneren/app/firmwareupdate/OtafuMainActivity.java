/*
 * Main update screen for the node chosen in the launcher. On creation it takes the node from
 * AppGlobals and, unless a chip version is already cached, requests the node's firmware info
 * behind a cancelable progress dialog. A reply stores the chip version and announces it with a
 * local CHIP_VERSION_DETERMINED broadcast. A 401 reply opens a credentials dialog; confirming it
 * sets the node's credentials and repeats the request. Cancelling either dialog closes the screen.
 */
package com.selneren.app.firmwareupdate;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import com.selneren.lib.common.callback.GetResponseDataCallback;
import com.selneren.lib.common.model.FirmwareInfo;
import com.selneren.lib.firmwareupdate.GSNodeOtafu;
import com.selneren.lib.firmwareupdate.ui.Broadcasts;
import com.selneren.lib.firmwareupdate.ui.Extras;
import com.selneren.lib.ui.common.UiHelper;
import com.selneren.lib.ui.sherlock.BaseSelneRenSherlockActivity;

import java.net.HttpURLConnection;

public class OtafuMainActivity extends BaseSelneRenSherlockActivity  {

    private GSNodeOtafu mGSNodeOtafu;
    
	private ProgressDialog mChipVersionProgressDialog;

    protected LocalBroadcastManager mLocalBroadcastManager;
    
    @Override
    protected int provideAboutTemplateResource() {
        return R.string.about_body;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.otafu_main_screen);
        
        // Broadcasts sent through this manager stay inside the app's process.
        mLocalBroadcastManager = LocalBroadcastManager.getInstance(this);
        
        // Set by OtafuLauncherActivity.onNodeSelected. It is gone when the system recreates this
        // screen in a new process, so the screen closes and the launcher offers the nodes again.
        mGSNodeOtafu = AppGlobals.INSTANCE.getNode();
        if (mGSNodeOtafu == null) {
            finish();
            return;
        }

        // One dialog instance is built per screen and reused on every retry. Cancelling it, for
        // example with the back key, ends the screen instead of leaving it without a chip version.
        mChipVersionProgressDialog = new ProgressDialog(this);
        mChipVersionProgressDialog.setMessage(getResources().getString(R.string.chip_version_check));
        mChipVersionProgressDialog.setIndeterminate(true);
        mChipVersionProgressDialog.setCancelable(true);
        mChipVersionProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                finish();
            }
        });
        
        // The request is skipped when a version is already cached, for example when this screen is
        // recreated after rotation. The launcher clears the value on every selection, so a newly
        // chosen node is always asked.
        if(AppGlobals.INSTANCE.getChipVersion() == null) {
            checkChipVersion();
        }
    }
    
    private void checkChipVersion() {
        mGSNodeOtafu.requestFirmwareInfo(new GetResponseDataCallback<FirmwareInfo>() {
        	
        	// One intent per callback; each retry from onCredentialAdded builds a new callback and
        	// so a new intent.
        	Intent chipVersionDeterminedIntent = new Intent(Broadcasts.CHIP_VERSION_DETERMINED);
        	
            @Override
            public void onPreGet() {
                super.onPreGet();

                displayChipVersionProgress();
            }

            @Override
            public void onDataReceived(FirmwareInfo fwinfo) {
                cancelChipVersionProgress();

                // setChipVersion lowercases the value, so the extra carries the stored form, such
                // as "gs2000" for a reported "GS2000", not the raw value from fwinfo.
                AppGlobals.INSTANCE.setChipVersion(fwinfo.getChip());
                
                chipVersionDeterminedIntent.putExtra(Extras.CHIP_VERSION, AppGlobals.INSTANCE.getChipVersion());
                mLocalBroadcastManager.sendBroadcast(chipVersionDeterminedIntent);
            }

            @Override
            public void onFailure(int responseCode) {
                super.onFailure(responseCode);
                cancelChipVersionProgress();

                // Only a 401 opens the credentials dialog. Any other code, like a throwable below,
                // just closes the progress dialog and leaves the screen open with no chip version.
                if(HttpURLConnection.HTTP_UNAUTHORIZED == responseCode) {
                	showCredentialsDialog();
                }
            }

            @Override
            public void onFailure(Throwable throwable) {
                super.onFailure(throwable);
                cancelChipVersionProgress();
            }
        });
    }

    private void displayChipVersionProgress() {
        UiHelper.dismissProgressDialog(mChipVersionProgressDialog);
        
        mChipVersionProgressDialog.show();
    }

    private void cancelChipVersionProgress() {
        UiHelper.dismissProgressDialog(mChipVersionProgressDialog);
    }
    
    private void showCredentialsDialog() {
        // The layout is inflated without a parent because AlertDialog.setView attaches it.
        View v = LayoutInflater.from(this).inflate(R.layout.cred, null);
        final EditText edUsername = (EditText) v.findViewById(R.id.edUsername);
        final EditText edPassword = (EditText) v.findViewById(R.id.edPassword);

        DialogInterface.OnClickListener onAddCredListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Confirm passes the typed text unchanged, empty fields included, to
                // onCredentialAdded. Cancel closes this screen.
                if (DialogInterface.BUTTON_POSITIVE == which) {
                    String username = edUsername.getText().toString();
                    String passwd = edPassword.getText().toString();
                    onCredentialAdded(username, passwd);
                } else if (DialogInterface.BUTTON_NEGATIVE == which) {
                    dialog.dismiss();
                    finish();
                }
            }
        };

        Resources res = getResources();
        Dialog dialog = new AlertDialog.Builder(OtafuMainActivity.this)
                    .setView(v)
                    .setTitle(R.string.add_credential)
                    .setMessage(R.string.add_credential_message)
                    .setPositiveButton(res.getString(R.string.cred_positive), onAddCredListener)
                    .setNegativeButton(res.getString(R.string.cancel), onAddCredListener)
                    .create();
        
        // ADJUST_PAN moves the dialog window so the focused field stays visible above the soft
        // keyboard.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        dialog.show();
    }

    /**
     * To be called when the credential dialog has been confirmed; applies the credentials to the node and
     * retries the chip version check
     *
     * @param username The entered user name
     * @param passwd   The entered password
     */
    protected void onCredentialAdded(String username, String passwd) {
        mGSNodeOtafu.setCredentials(username, passwd);
        // Another 401 opens the dialog again. The loop ends only on success, a different failure,
        // or Cancel.
        checkChipVersion();
    }
    
}
