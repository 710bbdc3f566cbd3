/*
 * Shows a web page in an in-app WebView whose URL comes from the launching intent, with a title
 * bar, a progress bar, back and close actions and a pop-up menu to copy, open externally, reload
 * or share the page. onCreate normalises the URL, wires the WebViewClient, WebChromeClient and
 * download listener, and registers the xyAndroid and xyExternal bridges only when the first page
 * is on a configured web_page host. Each navigation is offered first to the current OnActionInit
 * hook and then routed by isOwnPage, so crossing between own and foreign hosts opens a new stacked
 * instance. After each page load, injected scripts report the title and icon back through
 * xyExternal into zPageTitle and zShortcut, which the share menu item later reads. Result code 100
 * returned by a stacked instance finishes the whole chain.
 */
package com.ralrenex.lorvinex.web;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ralrenex.config.LorvinexConfig;
import com.ralrenex.file.RootFile;
import com.ralrenex.until.CancelMenu;
import com.ralrenex.until.UserHelper;
import com.ralrenex.lorvinex.IM.ShareActivity;
import com.ralrenex.lorvinex.R;
import com.ralrenex.lorvinex.LorvinexBaseActivity;
import com.ralrenex.lorvinex.angle.ServiceInfoActivity;
import com.ralrenex.lorvinex.invite.ShareMenu;
import com.ralrenex.lorvinex.otherData.OtherDataActivity;
import com.ralrenex.lorvinex.qq.EditQQActivity;
import com.ralrenex.lorvinex.treasure.TreasureHomeActivity;
import com.ralrenex.lorvinex.vip.VipBuyActivity;

import org.json.JSONObject;

import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLEncoder;

@SuppressLint({ "SetJavaScriptEnabled", "NewApi" })
public class WebActivity extends LorvinexBaseActivity {

	// Intent extra keys: EXTRA_URL carries the page to open, and IS_SHOW_MENU, when true, hides
	// the menu trigger webRefer and is copied into every stacked instance.
	public final static String EXTRA_URL = "url";
	public final static String IS_SHOW_MENU = "isShowMenu";

	// Using ACTION_BIND_ALIPAY as the intent action swaps in OnBindAlipayActionInit;
	// EXTRA_ALIPAY_ACCOUNT supplies the account to prefill, and BIND_ALIPAY_RESULT is the extra
	// under which the captured callback URL is returned.
	public final static String ACTION_BIND_ALIPAY = "action_bind_alipay";
	public final static String BIND_ALIPAY_RESULT = "back_result";
	public final static String EXTRA_ALIPAY_ACCOUNT = "extra_alipay_account";

	WebView lorviNexWebView;

	TextView webTitle;
	
	TextView actionClose;
	
	ImageButton back;

	View webRefer;

	ProgressBar progressBar;

	// True in instances started by shouldOverrideUrlLoading; such an instance opens every further
	// link in yet another instance instead of navigating in place.
	boolean isNewWeb = false;

	String functionName = "";

	@Override
	protected int getLayoutId() {
		return R.layout.activity_web;
	}

	@Override
	protected void initView() {

	}

	// Default hook that adds nothing: it does no page-finished work and never claims a URL, so the
	// WebViewClient's own routing decides.
	private OnActionInit onActionInit = new OnActionInit() {

		@Override
		public void onPageFinished(WebView view, String url) {

		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			return false;
		}
	};

	// Built lazily on the first menu click and reused afterwards.
	private CancelMenu zMenu;// 刷新菜单

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		String url = intent.getStringExtra(EXTRA_URL);
		String action = intent.getAction();

		// This check must come before the WebViewClient setup below, because both client callbacks
		// delegate to whichever onActionInit is set here.
		if (ACTION_BIND_ALIPAY.equals(action)) {
			String alipayAccount = intent.getStringExtra(EXTRA_ALIPAY_ACCOUNT);
			onActionInit = new OnBindAlipayActionInit(alipayAccount);
		}

		lorviNexWebView = (WebView) findViewById(R.id.lorviNexWebView);

		webTitle = (TextView) findViewById(R.id.webTitle);
		webRefer = findViewById(R.id.webRefer);
		back = (ImageButton) findViewById(R.id.back);
		progressBar = (ProgressBar) findViewById(R.id.url_loading);
		actionClose = (TextView)findViewById(R.id.actionClose);
		

		isNewWeb = intent.getBooleanExtra("isNewWeb", false);

		// Back steps through the WebView history first and closes the screen only when none is
		// left, matching onBackPressed.
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (lorviNexWebView.canGoBack())
					lorviNexWebView.goBack();
				else
					finish();
			}

		});

		actionClose.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
			
		});

		// Only a non-empty URL is configured and loaded; otherwise a message is shown and no
		// clients are attached.
		if (url != null && !url.equals("")) {
			// 如果是不完整的网址，自动追加"http://"
			if (url.substring(0, 1).equals("w")
					|| url.substring(0, 1).equals("W")) {
				url = "http://" + url;
			}

			if (url.indexOf("http://https") != -1) {
				url = url.replaceAll("http://https", "https");
			}

			debugInfo("url = " + url);

			if (isNewWeb) {
				actionClose.setVisibility(View.GONE);
			}

			lorviNexWebView.getSettings().setJavaScriptEnabled(true);// 启用javascript脚本
			lorviNexWebView.getSettings().setAllowFileAccess(false);
			lorviNexWebView.getSettings().setDomStorageEnabled(true);// WEB本地存储

			// 只允许本应用自己的页面（动态配置 web_page 的主机）使用接口
			final boolean ownPage = isOwnPage(url);
			// ownPage is computed once from the first URL, and the routing below opens a new
			// instance whenever a link would cross between own and foreign hosts, so link
			// navigation never carries the bridges registered here onto a page of the other kind.
			if (ownPage) {
				lorviNexWebView.addJavascriptInterface(new WebAppInterface(),
						"xyAndroid");

				lorviNexWebView.addJavascriptInterface(
						new WebXyExternalInterface(), "xyExternal");
			}

			// 重写网络请求
			lorviNexWebView.setWebViewClient(new WebViewClient() {
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					boolean result = false;


					// The action hook gets the first say; when it declines, the link is either
					// handed to a new instance or loaded here, and true is returned either way.
					// For example, on an own page a link to a foreign host compares true with
					// false, so a new instance with isNewWeb true is started with request code
					// 100.
					if (!(result = onActionInit.shouldOverrideUrlLoading(view,
							url))) {
						// 进出本应用自己的页面时另开一页，接口只留在自己的页面
						if (isNewWeb || ownPage != isOwnPage(url)) {
							Intent intent = new Intent(WebActivity.this,
									WebActivity.class);
							intent.putExtra("url", url);
							intent.putExtra("isNewWeb", true);
							intent.putExtra(IS_SHOW_MENU, getIntent()
									.getBooleanExtra(IS_SHOW_MENU, false));
							startActivityForResult(intent, 100);
						} else {
							view.loadUrl(url);
						}

						result = true;
					}

					return result;
				}

				@Override
				public void onReceivedError(WebView view, int errorCode,
						String description, String failingUrl) {
					super.onReceivedError(view, errorCode, description,
							failingUrl);
					showMsg("加载失败,请重试");
				}

				@Override
				public void onPageFinished(WebView view, String url) {
					super.onPageFinished(view, url);

					//初始化页面信息
					zPageTitle = null;
					zShortcut = null;

					//javascript ：注入脚本内容
					String initPageFunction =
							//获取shortcut
							"function getShortcut(){" +
							" if(typeof(msg_cdn_url) != 'undefined' && msg_cdn_url){ return msg_cdn_url;}"+
							" else { var url = '',arr=document.head.getElementsByTagName('link');";
							initPageFunction += "for (var i = 0; i < arr.length; i++) {";
					        initPageFunction +=  "if (arr[i].getAttribute('rel').indexOf(\'shortcut icon\') > -1 && arr[i].href) { return arr[i].href || '';}";
					        initPageFunction += "} return; }}";
					        //获取title
					        initPageFunction +=
							"function $_getTitle_$(){" +
								"if(typeof (msg_title) != 'undefined' && msg_title){" +
									"return msg_title;" +
								"}else{" +
									"return document.title;" +
								"}" +
							"}";
					
					// The definitions must load before the two calls below use them. The calls
					// pass the results to xyExternal.getShortcut and xyExternal.getTitle, which
					// exist only where the bridge was registered, so on foreign pages the fields
					// stay null.
					view.loadUrl("javascript:" + initPageFunction);

					view.loadUrl("javascript:window.xyExternal.getShortcut(" + "getShortcut()" + ");");
					view.loadUrl("javascript:window.xyExternal.getTitle("
							+ "$_getTitle_$()" + ");");

					onActionInit.onPageFinished(view, url);

					webTitle.setText(view.getTitle());
				}

			});
			
			webRefer.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The menu is built, and its six item listeners attached, only on the first
					// click; later clicks reuse it.
					if(zMenu == null) {
						zMenu = new CancelMenu(WebActivity.this);
						zMenu.create();
						//添加子项
						zMenu.setItemsView(getLayoutView(R.layout.cancel_menu_qq));
						
						OnMenuItemClickListener onClickListener = new OnMenuItemClickListener();
						zMenu.getLayoutView().findViewById(R.id.qq_menu_item_cl).setOnClickListener(onClickListener);
						zMenu.getLayoutView().findViewById(R.id.qq_menu_item_ow).setOnClickListener(onClickListener);
						zMenu.getLayoutView().findViewById(R.id.qq_menu_item_ref).setOnClickListener(onClickListener);
						zMenu.getLayoutView().findViewById(R.id.qq_menu_item_rep).setOnClickListener(onClickListener);
						zMenu.getLayoutView().findViewById(R.id.qq_menu_item_sf).setOnClickListener(onClickListener);
						zMenu.getLayoutView().findViewById(R.id.qq_menu_item_sha).setOnClickListener(onClickListener);
						
					}
					zMenu.show();
					//菜单弹出后 隐藏输入法
					hideInputMethod();
				}
			});
			
			// When the IS_SHOW_MENU extra is true, the menu trigger is hidden.
			if(getIntent().getBooleanExtra(IS_SHOW_MENU, false)) {
				webRefer.setVisibility(View.GONE);
			}

			// 加载进度条
			lorviNexWebView.setWebChromeClient(new WebChromeClient() {

				@Override
				public void onProgressChanged(WebView view, int newProgress) {
					// At 100 the bar hides, and the close action is shown only when there is
					// history to go back through.
					if (newProgress == 100) {
						progressBar.setVisibility(View.GONE);
						if (lorviNexWebView.canGoBack())
							actionClose.setVisibility(View.VISIBLE);
						else
							actionClose.setVisibility(View.GONE);
						
					} else {
						progressBar.setVisibility(View.VISIBLE);
						progressBar.setProgress(newProgress);
					}
					super.onProgressChanged(view, newProgress);
				}

				@Override
				public void onReceivedTitle(WebView view, String title) {
					super.onReceivedTitle(view, title);

					webTitle.setText(title);
				}
			});

			// 下载链接交给外部应用打开
			lorviNexWebView.setDownloadListener(new DownloadListener() {

				@Override
				public void onDownloadStart(String url, String userAgent,
						String contentDisposition, String mimetype,
						long contentLength) {
					Uri uri = Uri.parse(url);
					Intent it = new Intent(Intent.ACTION_VIEW, uri);
					startActivity(it);
				}
			});

			lorviNexWebView.loadUrl(url);// 加载相应的网页

		} else {
			showMsg("地址错误");
		}

	}
	
	// Handles the six menu items. Falling through to the end dismisses the menu, while the two
	// share items return early without dismissing when no user is logged in.
	private class OnMenuItemClickListener implements View.OnClickListener { 
		@Override
		public void onClick(View v) {
			switch(v.getId()) {
			case R.id.qq_menu_item_cl:
				String clipContent = lorviNexWebView.getUrl();
				// Below Honeycomb only the older android.text ClipboardManager exists, so the copy
				// uses setText there; newer versions use a plain-text ClipData.
				if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB ) {
					ClipboardManager clipboardManager = (ClipboardManager)getSystemService(CLIPBOARD_SERVICE);
					clipboardManager.setText(clipContent);
				} else {
					android.content.ClipboardManager clipboardManager = (android.content.ClipboardManager)getSystemService(CLIPBOARD_SERVICE);
					ClipData clipData = ClipData.newPlainText(null, clipContent);
					clipboardManager.setPrimaryClip(clipData);		
				}
				Toast.makeText(WebActivity.this, "已复制到剪贴板", Toast.LENGTH_SHORT).show();
				break;
			
			case R.id.qq_menu_item_ow:
				Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(lorviNexWebView.getUrl()));
				intent.addCategory(Intent.CATEGORY_BROWSABLE);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
				break;
			case R.id.qq_menu_item_ref:
				lorviNexWebView.reload();
				break;
				
			case R.id.qq_menu_item_rep:
				
				break;
				
			case R.id.qq_menu_item_sf:
				if(UserHelper.isLogin(WebActivity.this)) {
					// Sends the current page URL as dataKey to ShareActivity in chat mode.
					Intent chatIntent = new Intent(WebActivity.this, ShareActivity.class);
					chatIntent.putExtra("shareType", ShareActivity.CHAT_TYPE);
					chatIntent.putExtra("dataKey", lorviNexWebView.getUrl());
					startActivity(chatIntent);
					break;
				}
				// 未登录时保留菜单
				return;
				
			case R.id.qq_menu_item_sha:
				if(UserHelper.isLogin(WebActivity.this)) {
					try {
						// Uses editFlag 3 with the link fields; zShortcut and zPageTitle may be
						// null if the page scripts did not report them.
						Intent shareIntent = new Intent(WebActivity.this, EditQQActivity.class);
						
						shareIntent.putExtra("editFlag", 3);
						
						shareIntent.putExtra("linkImage", zShortcut);
						shareIntent.putExtra("linkTitle", zPageTitle);
						shareIntent.putExtra("linkUrl", lorviNexWebView.getUrl());
						
						startActivity(shareIntent);
						
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				}
				// 未登录时保留菜单
				return;
			}

			if(zMenu != null) {
				zMenu.dismiss();
			}
		}
		
	}

	// Filled through xyExternal after each page load and reset to null at each onPageFinished.
	private String zShortcut;//icon 网络地址
	private String zPageTitle;
	
	// The WebView is paused and resumed along with the activity, and destroyed when the activity
	// is destroyed.
	protected void onResume() {
		super.onResume();
		if (lorviNexWebView != null)
			lorviNexWebView.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (lorviNexWebView != null) {
			lorviNexWebView.destroy();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (lorviNexWebView != null)
			lorviNexWebView.onPause();
	}

	@Override
	public void onBackPressed() {
		if (lorviNexWebView.canGoBack()) {
			lorviNexWebView.goBack();
		} else {
			super.onBackPressed();
		}
	}

	// Any child that returns result code 100 makes this instance pass 100 on and finish. One
	// signal, such as setDateLocationInfo in the topmost page, therefore closes the whole stack of
	// instances.
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == 100) {
			this.setResult(100);
			this.finish();
		}
	}

	// Exposed to page script as xyAndroid on own pages only; invitation opens a share chooser with
	// the given text.
	class WebAppInterface {
		@JavascriptInterface
		public void invitation(String mContent) {
			Intent shareIntent = new Intent(Intent.ACTION_SEND);

			// 设置文本格式
			shareIntent.setType("text/plain");
			// 设置主题
			shareIntent.putExtra(Intent.EXTRA_SUBJECT, "邀请好友");

			// 设置内容
			shareIntent.putExtra(Intent.EXTRA_TEXT, mContent);

			startActivity(Intent.createChooser(shareIntent, "邀请好友"));
		}

	}

	// Exposed as xyExternal on own pages only; its methods are called from page JavaScript,
	// including the scripts injected in onPageFinished.
	class WebXyExternalInterface {
		@JavascriptInterface
		public void setDateLocationInfo(String localInfo, String shopAddr) {
			// The arguments are ignored; result 100 is what onActivityResult in the parent
			// instance looks for.
			setResult(100);
			finish();
		}

		@JavascriptInterface
		public void call(String phone) {
			System.out.println("phone = " + phone);
			Intent intent = new Intent("android.intent.action.CALL",
					Uri.parse("tel:" + phone));
			startActivity(intent);
		}

		@JavascriptInterface
		public void upload(String functionName) {
			if (!RootFile.checkSdCardState()) {
				showMsg("未检测到SD卡或SD卡已损坏");
				return;
			}
		}

		@JavascriptInterface
		public void goPay() {
			goTargetActivity(VipBuyActivity.class);
		}

		@JavascriptInterface
		public void goShare(final String image, final String title,
				final String text, final String url) {
			// The work is queued through postDelayed with zero delay rather than done inside the
			// bridge call. Nothing is shown if no user is logged in, and any failure is only
			// printed.
			postDelayed(new Runnable() {

				@Override
				public void run() {

					if (UserHelper.isLogin(WebActivity.this)) {
						try {
							ShareMenu cMenu = new ShareMenu(WebActivity.this);
							cMenu.setAvatar(image);
							cMenu.setContent(text);
							cMenu.setTitle(title);
							// The encoded user key is appended directly to the given url; for
							// example, a url ending in key= with the key a b yields key=a+b.
							cMenu.setUrl(url
									+ URLEncoder.encode(LorvinexConfig
											.getUserInfo().getKey()));
							cMenu.create();
							cMenu.show();
						} catch (Exception e) {
							e.printStackTrace();
						}

					}
				}
			}, 0);

		}

		@JavascriptInterface
		public void goOtherData(final String id) {
			Intent intent = new Intent(that, OtherDataActivity.class);
			// A non-numeric id makes Integer.parseInt throw NumberFormatException before any
			// activity starts.
			intent.putExtra("userId", Integer.parseInt(id));
			startActivity(intent);
		}

		@JavascriptInterface
		public void goService(final String id) {
			Intent intent = new Intent(that, ServiceInfoActivity.class);
			intent.putExtra("extraId", Integer.parseInt(id));
			startActivity(intent);
		}

		@JavascriptInterface
		public void goTreasure() {
			Intent intent = new Intent(that, TreasureHomeActivity.class);
			startActivity(intent);
		}
		
		@JavascriptInterface
		public void getShortCutIcon(String s) {	
			
		}
		
		@JavascriptInterface
		public void getTitle(String s) {
			zPageTitle = s;
		}
		
		@JavascriptInterface
		public void getShortcut(String s) {
			zShortcut = s;
		}
	}



	/** 地址与动态配置 web_page 的地址同一主机和端口时，是本应用自己的页面 */
	private static boolean isOwnPage(String url) {
		try {
			String authority = Uri.parse(url).getAuthority();
			for (String page : LorvinexConfig.getDynamicConfig().getFunction_urls().getWeb_page()) {
				if (authority != null && authority.equals(Uri.parse(page).getAuthority())) {
					return true;
				}
			}
		} catch (Exception e) {
		}
		return false;
	}

	// Lets a mode add page-finished work and intercept navigation; returning true from
	// shouldOverrideUrlLoading skips the default routing.
	private interface OnActionInit {
		public void onPageFinished(WebView view, String url);

		public boolean shouldOverrideUrlLoading(WebView view, String url);
	}

	// Binding mode: it prefills the account on the login page and captures the callback URL.
	private class OnBindAlipayActionInit implements OnActionInit {

		private String account;

		private OnBindAlipayActionInit(String alipayAccount) {
			account = alipayAccount;
		}

		@Override
		public void onPageFinished(WebView view, String url) {

			try {
				// 将支付宝账号填入登录页输入框并设为只读
				String javaScript = "function inject(val){"
						+ "if(val==''){return 0}"
						+ "var domInput=document.getElementById('J-input-user');"
						+ "if(domInput){domInput.value=val;domInput.readOnly=true;return 1}"
						+ "return 0"
						+ "}";

				// The inject function is defined and called only on auth.alipay.com.
				// JSONObject.quote turns the account into a JavaScript string literal, so a quote
				// inside it is escaped, and a null or empty account becomes an empty literal, so
				// inject returns 0 without touching the page.
				if ("auth.alipay.com".equals(new URI(url).getHost())) {
					view.loadUrl("javascript:" + javaScript);
					view.loadUrl("javascript:inject(" + JSONObject.quote(account) + ");");
				}
			} catch (URISyntaxException e) {
			}
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {

			boolean result = false;
			if (url.indexOf("lorvinex://") != -1) {
				Intent intent = new Intent();
				intent.putExtra(BIND_ALIPAY_RESULT, url);
				setResult(RESULT_OK, intent);
				finish();
				result = true;
			}

			return result;
		}

	}

	@Override
	protected void initialize() {
	}

}
