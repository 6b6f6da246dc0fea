/*
 * Lets a store finish a ticket by attaching two camera photos and uploading them. A tap on either
 * image view starts the camera, and onActivityResult keeps the returned thumbnail in photo1 or
 * photo2 and shows it. The submit tap needs both photos, shows a progress dialog and calls
 * subService, whose worker thread posts the server's JSON reply to handleMessage. handleMessage
 * closes the dialog, then either pops this screen off the back stack or shows the server's or a
 * network message. ticket_id, the back-stack name and store_id are read once in onCreateView and
 * used by the later calls.
 */
package com.eldeno.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.eldeno.Interface_Service.LoginService;
import com.eldeno.application.AppContext;
import com.eldeno.the_car_business.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Completes a checked ticket: the store takes two photos with the camera and uploads them with
 * subService. "return" is the back-stack name this screen was added under; success and up_back
 * pop back through it.
 */
public class AlbumFragment extends Fragment implements View.OnClickListener, Handler.Callback {
	/**
	 * Request codes for the two camera intents; onActivityResult uses them to decide which slot
	 * and which image view get the returned bitmap.
	 */
	private static final int PHOTO1 = 1;
	private static final int PHOTO2 = 2;
	/**
	 * The message "what" that subService posts and handleMessage matches.
	 */
	public final int LOGIN_JUDGE = 1;
	ImageView com_lv, com_lv_;
	Bitmap photo1, photo2;
	String ticket_id, ret, store_id;
	Dialog progressDialog;
	/**
	 * Created without a looper, so it binds to the looper of the thread that builds the fragment,
	 * and handleMessage runs there rather than on the upload thread.
	 */
	private Handler handler = new Handler(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps this instance, and so photo1 and photo2, when the activity is re-created;
		// onCreateView then runs again and puts any photos already taken back into the new image
		// views.
		setRetainInstance(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.upload, container, false);
		com_lv = (ImageView) view.findViewById(R.id.com_lv);
		com_lv_ = (ImageView) view.findViewById(R.id.com_lv_);
		com_lv.setOnClickListener(this);
		com_lv_.setOnClickListener(this);
		view.findViewById(R.id.com_sc).setOnClickListener(this);
		view.findViewById(R.id.up_back).setOnClickListener(this);
		// The arguments bundle is required: getArguments() returning null would throw here, and
		// both keys are read as given by whoever added this fragment.
		Bundle bundle = getArguments();
		ticket_id = bundle.getString("ticket_id");
		ret = bundle.getString("return");
		AppContext app = (AppContext) getActivity().getApplicationContext();
		store_id = app.getPreferences().getString("store_id", "");
		if (photo1 != null) {
			com_lv.setImageBitmap(photo1);
		}
		if (photo2 != null) {
			com_lv_.setImageBitmap(photo2);
		}
		return view;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.com_lv:
			startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), PHOTO1);
			break;
		case R.id.com_lv_:
			startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), PHOTO2);
			break;
		case R.id.com_sc:
			// With one photo taken, only the toast shows and nothing is sent.
			if (photo1 == null || photo2 == null) {
				Toast.makeText(getActivity(), "请先拍摄两张照片", Toast.LENGTH_SHORT).show();
			} else {
				showProgressDialog();
				subService();
			}
			break;
		case R.id.up_back:
			// POP_BACK_STACK_INCLUSIVE removes the entry named ret together with everything above
			// it, so the screen that was added under that name leaves too, not just this fragment.
			getFragmentManager().popBackStack(ret, FragmentManager.POP_BACK_STACK_INCLUSIVE);
			break;
		default:
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled capture, or a result without extras, keeps whatever photo was in that slot
		// before.
		if (resultCode != Activity.RESULT_OK || data == null || data.getExtras() == null) {
			return;
		}
		// ACTION_IMAGE_CAPTURE without an output URI returns a small thumbnail Bitmap under the
		// "data" extra, and that thumbnail is what gets uploaded.
		Bitmap bitmap = (Bitmap) data.getExtras().get("data");
		if (requestCode == PHOTO1) {
			photo1 = bitmap;
			com_lv.setImageBitmap(bitmap);
		} else if (requestCode == PHOTO2) {
			photo2 = bitmap;
			com_lv_.setImageBitmap(bitmap);
		}
	}

	/**
	 * Encodes both photos and sends them off the main thread; the reply goes to handleMessage.
	 */
	public void subService() {
		new Thread() {
			public void run() {
				super.run();
				LoginService login = new LoginService();
				JSONObject jsonObject = login.subService(ticket_id, store_id,
						login.bitmaptoString(photo1), login.bitmaptoString(photo2));
				// jsonObject may be null; handleMessage shows that case as a network error.
				Message msg = new Message();
				msg.what = LOGIN_JUDGE;
				msg.obj = jsonObject;
				handler.sendMessage(msg);
			}
		}.start();
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case LOGIN_JUDGE:
			JSONObject js = (JSONObject) msg.obj;
			// The dialog is closed before the activity check, so it does not stay open when the
			// reply comes late.
			dissmissProgressDialog();
			// a reply for a screen the user has left has nowhere to go
			if (getActivity() == null) {
				break;
			}
			try {
				if (js != null) {
					// Code 200 pops back through ret; any other code shows the server's "msg". A
					// reply without "code" or "msg" throws JSONException, which is only printed,
					// so the user sees no message.
					if (js.getInt("code") == 200) {
						Toast.makeText(getActivity(), "提交成功", Toast.LENGTH_SHORT).show();
						getFragmentManager().popBackStack(ret,
								FragmentManager.POP_BACK_STACK_INCLUSIVE);
					} else {
						Toast.makeText(getActivity(), js.getString("msg"), Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(getActivity(), "网络错误,请检测网络状况!", Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		}
		return false;
	}

	private void showProgressDialog() {
		progressDialog = new Dialog(getActivity(), R.style.progress_dialog);
		progressDialog.setContentView(R.layout.dialog_tishi);
		// The user can cancel the dialog with back; the upload thread keeps running and its reply
		// is still handled.
		progressDialog.setCancelable(true);
		progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		TextView msg = (TextView) progressDialog.findViewById(R.id.id_tv_loadingmsg);
		msg.setText("照片上传中,请稍后...");
		progressDialog.show();
	}

	private void dissmissProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}
}
