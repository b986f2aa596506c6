/*
 * Holds advertising settings as boolean flags, two durations and a probability, each with a
 * default and a getter and setter. Every setter returns the same instance, so calls can be
 * chained, e.g. new AdvConfigure().setAdvEnabled(false).setLogEnabled(true). No setter checks or
 * combines values; each stores its argument as given, and a second call keeps only the later
 * value.
 */
package syvonor.webbrowser.adv;

public class AdvConfigure {
	/**
	 * True by default. This class does not make any other flag depend on it.
	 */
	private boolean isAdvEnabled = true;
	private boolean isRectAdvEnabled = true;
	private boolean isInterstitialAdvEnabled = true;
	/**
	 * 插屏广告是否允许重复加载
	 */
	private boolean isInterstitialRepeatLoadAllowed = true;
	/**
	 * 插屏广告首次是否允许重复加载
	 */
	private boolean isInterstitialFirstRepeatLoadAllowed = false;
	private boolean isRateExtraButtonVisible = true;
	/**
	 * Both dialog durations default to 2000 and are plain ints with no bounds, so a zero or
	 * negative value is stored unchanged.
	 */
	private int mLoadingDialogDuration = 2000;
	private int mLeavingDialogDuration = 2000;
	/**
	 * The only field without an initialiser, so it starts at Java's default of false.
	 */
	private boolean isLogEnabled;
	private boolean isStartAdvRepeatEnabled = true;
	/**
	 * 是否马上显示小广告
	 */
	private boolean isRectFirstShow = false;
	/**
	 * 是否马上显示插屏广告
	 */
	private boolean isInterstitialFirstShow = false;
	private boolean isShowRemindButton = false;
	private boolean isShowRateAdv = false;
	/**
	 * 是否显示退出广告
	 */
	private boolean isShowExitAds = true;
	/**
	 * Defaults to 1.0f. setRateProbability accepts any float, so values outside 0 to 1 are kept as
	 * given.
	 */
	private float mRateProbability = 1.0f;
	private boolean isAwaysShowEnterAdv = false;

	public boolean isAdvEnabled() {
		return isAdvEnabled;
	}

	/**
	 * Returns this instead of void so it can start a chain; every setter below follows the same
	 * pattern.
	 */
	public AdvConfigure setAdvEnabled(boolean isAdvEnabled) {
		this.isAdvEnabled = isAdvEnabled;
		return this;
	}

	public boolean isRectAdvEnabled() {
		return isRectAdvEnabled;
	}

	public AdvConfigure setRectAdvEnabled(boolean isRectAdvEnabled) {
		this.isRectAdvEnabled = isRectAdvEnabled;
		return this;
	}

	public boolean isInterstitialAdvEnabled() {
		return isInterstitialAdvEnabled;
	}

	public AdvConfigure setInterstitialAdvEnabled(boolean isInterstitialAdvEnabled) {
		this.isInterstitialAdvEnabled = isInterstitialAdvEnabled;
		return this;
	}

	public boolean isInterstitialRepeatLoadAllowed() {
		return isInterstitialRepeatLoadAllowed;
	}

	public AdvConfigure setInterstitialRepeatLoadAllowed(boolean isInterstitialRepeatLoadAllowed) {
		this.isInterstitialRepeatLoadAllowed = isInterstitialRepeatLoadAllowed;
		return this;
	}

	public boolean isRateExtraButtonVisible() {
		return isRateExtraButtonVisible;
	}

	public AdvConfigure setRateExtraButtonVisible(boolean isRateExtraButtonVisible) {
		this.isRateExtraButtonVisible = isRateExtraButtonVisible;
		return this;
	}

	public int getLoadingDialogDuration() {
		return mLoadingDialogDuration;
	}

	public AdvConfigure setLoadingDialogDuration(int loadingDialogDuration) {
		mLoadingDialogDuration = loadingDialogDuration;
		return this;
	}

	public int getLeavingDialogDuration() {
		return mLeavingDialogDuration;
	}

	public AdvConfigure setLeavingDialogDuration(int leavingDialogDuration) {
		mLeavingDialogDuration = leavingDialogDuration;
		return this;
	}

	public boolean isLogEnabled() {
		return isLogEnabled;
	}

	public AdvConfigure setLogEnabled(boolean isLogEnabled) {
		this.isLogEnabled = isLogEnabled;
		return this;
	}

	public boolean isStartAdvRepeatEnabled() {
		return isStartAdvRepeatEnabled;
	}

	public AdvConfigure setStartAdvRepeatEnabled(boolean isStartAdvRepeatEnabled) {
		this.isStartAdvRepeatEnabled = isStartAdvRepeatEnabled;
		return this;
	}

	public boolean isRectFirstShow() {
		return isRectFirstShow;
	}

	public AdvConfigure setRectFirstShow(boolean isRectFirstShow) {
		this.isRectFirstShow = isRectFirstShow;
		return this;
	}

	/**
	 * Returns the stored value without clamping.
	 */
	public float getRateProbability() {
		return mRateProbability;
	}

	public AdvConfigure setRateProbability(float rateProbability) {
		mRateProbability = rateProbability;
		return this;
	}

	public boolean isInterstitialFirstShow() {
		return isInterstitialFirstShow;
	}

	public AdvConfigure setInterstitialFirstShow(boolean isInterstitialFirstShow) {
		this.isInterstitialFirstShow = isInterstitialFirstShow;
		return this;
	}

	public boolean isShowRemindButton() {
		return isShowRemindButton;
	}

	public AdvConfigure setShowRemindButton(boolean isShowRemindButton) {
		this.isShowRemindButton = isShowRemindButton;
		return this;
	}

	public boolean isShowRateAdv() {
		return isShowRateAdv;
	}

	public AdvConfigure setShowRateAdv(boolean isShowRateAdv) {
		this.isShowRateAdv = isShowRateAdv;
		return this;
	}

	public boolean isAwaysShowEnterAdv() {
		return isAwaysShowEnterAdv;
	}

	public AdvConfigure setAwaysShowEnterAdv(boolean isAwaysShowEnterAdv) {
		this.isAwaysShowEnterAdv = isAwaysShowEnterAdv;
		return this;
	}

	public boolean isInterstitialFirstRepeatLoadAllowed() {
		return isInterstitialFirstRepeatLoadAllowed;
	}

	/**
	 * Independent of isInterstitialRepeatLoadAllowed: setting one leaves the other unchanged, so
	 * the two can be true or false in any combination.
	 */
	public AdvConfigure setInterstitialFirstRepeatLoadAllowed(boolean isInterstitialFirstRepeatLoadAllowed) {
		this.isInterstitialFirstRepeatLoadAllowed = isInterstitialFirstRepeatLoadAllowed;
		return this;
	}

	public boolean isShowExitAds() {
		return isShowExitAds;
	}

	/**
	 * Defaults to true, like the master flag.
	 */
	public AdvConfigure setShowExitAds(boolean isShowExitAds) {
		this.isShowExitAds = isShowExitAds;
		return this;
	}
}
