package syvonor.webbrowser.appwall;

/**
 * One promoted app ("gift") of the feed, with this device's state for it. Identity equality, as
 * the lists that hold it are rebuilt whole on each parse.
 */
public class GiftEntity {

	private final int index; // position in the feed, from 0
	private final String packageName;
	private final String title;
	private final String details;
	private final String iconPath; // icon address, also the key of its cached file
	private final String picturePath; // picture address for GiftShowEntity
	private int showCount;
	private boolean hasClicked;
	private boolean hasInstalled;
	private boolean iconLoaded;

	public GiftEntity(int index, String packageName, String title, String details,
			String iconPath, String picturePath) {
		this.index = index;
		this.packageName = packageName;
		this.title = title;
		this.details = details;
		this.iconPath = iconPath;
		this.picturePath = picturePath;
	}

	public boolean isHasInstalled() {
		return hasInstalled;
	}

	public void setHasInstalled(boolean hasInstalled) {
		this.hasInstalled = hasInstalled;
	}

	public boolean isHasClicked() {
		return hasClicked;
	}

	public void setHasClicked(boolean hasClicked) {
		this.hasClicked = hasClicked;
	}

	public boolean isIconLoaded() {
		return iconLoaded;
	}

	public void setIconLoaded(boolean iconLoaded) {
		this.iconLoaded = iconLoaded;
	}

	public int getShowCount() {
		return showCount;
	}

	public void setShowCount(int showCount) {
		this.showCount = showCount;
	}

	public String getPackageName() {
		return packageName;
	}

	public String getIconPath() {
		return iconPath;
	}

	public String getPicturePath() {
		return picturePath;
	}

	public String getTitle() {
		return title;
	}

	public String getDetails() {
		return details;
	}

	public int getIndex() {
		return index;
	}
}
