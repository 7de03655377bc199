/*
 * Holds process-wide state for the app as an Application subclass. Screens reach it by casting
 * getApplicationContext() to Global, as the fragments do before calling setCheckBanner, and read
 * or write its fields through plain getters and setters. Nothing is persisted, so every field
 * returns to its initial value when the process restarts. attachBaseContext installs MultiDex when
 * the application context is attached.
 */
package info.androidhive.englishListening;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;

import info.androidhive.englishListening.model.Content;

import java.util.ArrayList;

public class Global extends MultiDexApplication {
	private String _notification = "";
	private String _notification_lang = "";
	private String _position = "";
	private boolean _nextOrPrev = false;
	/**
	 * Starts at 0 until set_size is called.
	 */
	private int _size;
	private boolean _load = false;
	private int _typeLevel = 0;
	private String title = "";
	/**
	 * Starts as true, while the other Boolean flags start as false.
	 */
	private Boolean firstLoad = true;
	/**
	 * The setter stores the caller's list reference, not a copy, so later changes made through
	 * either reference are seen by both.
	 */
	private ArrayList<Content> khoitaoEasy;
	private Boolean isShowContent = false;
	private Boolean isShowQuiz = false;
	private Boolean isShowAns = false;
	private int CountSong = 0 ;
	private int click = 0;
	private Boolean first = false;
	private Boolean load_1 = false;
	private Boolean load_2 = false;
	private Boolean load_3 = false;
	/**
	 * Holds a default store URL, which set_link can replace.
	 */
	private String link = "https://play.google.com/store/apps/details?id=com.example.listeningapp";
	/**
	 * CheckLevel, bitmapimage, text_image, checkBanner and startapp have no initial value, so
	 * their getters return null until set.
	 */
	private String CheckLevel;
	/**
	 * The bitmap is held by reference for the life of the process, or until set_bitmapimage
	 * replaces it.
	 */
	private Bitmap bitmapimage; 
	private String text_image;
	/**
	 * Because this is a boxed Boolean that starts as null, unboxing getCheckBanner() into a
	 * boolean before any setCheckBanner call throws NullPointerException.
	 */
	private Boolean checkBanner;
	private String startapp;
	private String Country = "";
	private Boolean is_all_click = true;
	
	public Boolean getIs_all_click() {
		return is_all_click;
	}

	public void setIs_all_click(Boolean is_all_click) {
		this.is_all_click = is_all_click;
	}
	
	public String getCountry() {
		return Country;
	}

	public void setCountry(String country) {
		this.Country = country;
	}
	
	public String getStartapp() {
		return startapp;
	}

	public void setStartapp(String startapp) {
		this.startapp = startapp;
	}
	
	
	
	public void setCheckBanner(Boolean checkBanner)
	{
		this.checkBanner = checkBanner;
	}
	
	public Boolean getCheckBanner()
	{
		return checkBanner;
	}
	
	
	public String get_text_image()
    {
        return text_image;
    }
    
    public void set_text_image(String text_image)
    {
    	this.text_image = text_image;
    }
	
	public Bitmap get_bitmapimage()
    {
        return bitmapimage;
    }
    
    public void set_bitmapimage(Bitmap bitmapimage)
    {
    	this.bitmapimage = bitmapimage;
    }
    
    public String get_link()
    {
        return link;
    }
    
    public void set_link(String link)
    {
    	this.link = link;
    }
    
    public String get_level()
    {
        return CheckLevel;
    }
    
    public void set_level(String CheckLevel)
    {
    	this.CheckLevel = CheckLevel;
    }
    
    
    public Boolean get_load1()
    {
        return load_1;
    }
    
    public void set_load1(Boolean load1)
    {
    	load_1 = load1;
    }
    public Boolean get_load2()
    {
        return load_2;
    }
    
    public void set_load2(Boolean load2)
    {
    	load_2 = load2;
    }
    
    public Boolean get_load3()
    {
        return load_3;
    }
    
    public void set_load3(Boolean load3)
    {
    	load_3 = load3;
    }
	
    public int get_click()
    {
        return click;
    }
    
    public void set_click(int click)
    {
    	this.click = click;
    }
    
    
	public Boolean get_first()
    {
        return first;
    }
    
    public void set_first(Boolean first)
    {
    	this.first = first;
    }
	
	public String get_notification()
    {
        return _notification;
    }
    
    public void set_notification(String _notification)
    {
    	this._notification = _notification;
    }
    
    public String get_notification_lang()
    {
        return _notification_lang;
    }
    
    public void set_notification_lang(String notification_lang)
    {
    	this._notification_lang = notification_lang;
    }
	
    public String get_position()
    {
        return _position;
    }
    
    public void set_position(String position)
    {
    	this._position = position;
    }
    
    public Boolean get_nextOrPrev()
    {
        return _nextOrPrev;
    }
    
    public void set_nextOrPrev(Boolean status)
    {
    	this._nextOrPrev = status;
    }
    
    
    public int get_size()
    {
        return _size;
    }
    
    public void set_size(int size)
    {
    	this._size = size;
    }
    
    public boolean get_load()
    {
        return _load;
    }
    
    public void set_load(boolean load)
    {
    	this._load = load;
    }
    
    public int get_typeLevel()
    {
        return _typeLevel;
    }
    
    public void set_typeLevel(int type)
    {
    	this._typeLevel = type;
    }
    
    public String getTitle() {
        return title;
    }
    
    public void setTitle(String title) {
        this.title = title;
    }
    
    public ArrayList<Content> getKhoitaoEasy() {
        return khoitaoEasy;
    }
    
    public void setKhoitaoEasy(ArrayList<Content> khoitao) {
        this.khoitaoEasy = khoitao;
    }
    
    public Boolean firstLoad() {
        return firstLoad;
    }
    
    public void setFirstLoad(Boolean first) {
        this.firstLoad = first;
    }
    
    public Boolean isShowContent() {
        return isShowContent;
    }
    
    public void setShowContent(Boolean isShow) {
        this.isShowContent = isShow;
    }
    public Boolean isShowQuiz() {
        return isShowQuiz;
    }
    
    public void setShowQuiz(Boolean isShow) {
        this.isShowQuiz = isShow;
    }
    
    public Boolean isShowAns() {
        return isShowAns;
    }
    
    public void setShowAns(Boolean isShow) {
        this.isShowAns = isShow;
    }
    
    public int getCountSong(){
    	return CountSong;
    }
    
    public void setCountSong(int count){
    	CountSong = count;
    } 
    /**
     * MultiDex.install runs after super.attachBaseContext because it needs the base context
     * attached, and this happens before the application's onCreate.
     */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
        
    }
}
