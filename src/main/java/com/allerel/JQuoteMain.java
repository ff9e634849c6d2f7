/*
 * Passes a launch straight through to JMain. It copies the six notification extras into a new
 * bundle, starts JMain with them, and finishes itself so it does not stay on the back stack.
 */
package com.allerel;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

public class JQuoteMain extends ActivityInterface {

	private String startFlag;
	private String infoId;
	private String infoType;
	private String createTime;
	private String titles;
	private String content;
	private int resultCode = 424;

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getIntent().getExtras();// 得到传过来的bundle
		Intent i = new Intent(this, JMain.class); // 定义intent，用作启动main
		Bundle b = new Bundle(); // 定义要传递的bundle
		// Without extras, JMain is started with none, so the six forwarded fields stay null there.
		if (bundle != null) {
			startFlag = bundle.getString("start_flag");
			infoId = bundle.getString("info_id");
			infoType = bundle.getString("info_type");
			createTime = bundle.getString("create_time");
			titles = bundle.getString("titles");
			content = bundle.getString("content");

			b.putString("start_flag", startFlag);
			b.putString("info_id", infoId);
			b.putString("info_type", infoType);
			b.putString("create_time", createTime);
			b.putString("titles", titles);
			b.putString("content", content);

			i.putExtras(b); // 通过intent传递Extras，即bundle
		}
		// Finishing right after the start means Back from JMain never returns here.
		startActivity(i); // 开始activity main
		finish(); // 结束自身
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

}
