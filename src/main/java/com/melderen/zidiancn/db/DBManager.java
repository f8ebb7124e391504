/*
 * Reads and edits a dictionary kept in SQLite, whose tables hold single characters (hanzi),
 * multi-character words (ciyu), radicals (bushoucn), idioms (chengyu_link), per-reading meanings,
 * pronunciations, and a list of read entries (zidian_ciyu). Each public method makes sure the
 * shared MainActivity.sqliteDatabase is open, runs its query, and copies cursor columns into
 * HanZiBean, BuShouBean or ExplainBean objects by position. getListByMain works out what kind of
 * keyword it was given and sends it to the matching query, then fills the results through the
 * shared row readers addHanZiList and addCiYuList. getDetailByHanZi joins a hanzi row with its
 * meaning rows, and some of those meanings are run through Decoder first.
 */
package com.melderen.zidiancn.db;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.text.TextUtils;

import com.melderen.zidiancn.MainActivity;
import com.melderen.zidiancn.bean.BuShouBean;
import com.melderen.zidiancn.bean.ExplainBean;
import com.melderen.zidiancn.bean.HanZiBean;
import com.melderen.zidiancn.utils.Decoder;
import com.melderen.zidiancn.utils.XmlParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

/**
 * All methods share the static MainActivity.sqliteDatabase and open it lazily from
 * DBHelper.DB_NAME at DBHelper.DB_VERSION on first use, so any method may be the first call and
 * must be able to open the database itself.
 */
@SuppressLint("UseSparseArrays")
public class DBManager {
	
	/**
	 * Only fun456 uses this; it is subtracted from every UTF-16 code unit.
	 */
	private static final int SHIFT = 1235;
	
	/**
	 * Groups every radical row by its bihuacount, so key 3 maps to all three-stroke radicals in
	 * cursor order. Returns an empty map when even the retried query fails.
	 */
	public static HashMap<Integer, ArrayList<BuShouBean>> getBuShouArr(Context context){
		Cursor cursor = null;
		try{
			if(MainActivity.sqliteDatabase==null){
				MainActivity.sqliteDatabase = new DBHelper(context, DBHelper.DB_NAME, DBHelper.DB_VERSION).getWritableDatabase();
			}
			cursor = MainActivity.sqliteDatabase.rawQuery("select code,zi,description,bihuacount FROM bushoucn", null);
		}catch(Exception e){
			// The first open or query failed, so the shared handle is closed, dropped and reopened
			// once before the single retry; if the retry also throws, cursor stays null.
			try{
				if(MainActivity.sqliteDatabase!=null){
					MainActivity.sqliteDatabase.close();
				}
				MainActivity.sqliteDatabase = null;
				MainActivity.sqliteDatabase = new DBHelper(context, DBHelper.DB_NAME, DBHelper.DB_VERSION).getWritableDatabase();
				cursor = MainActivity.sqliteDatabase.rawQuery("select code,zi,description,bihuacount FROM bushoucn", null);
			}catch(Exception ex){
				ex.printStackTrace();
			}
		}
		HashMap<Integer, ArrayList<BuShouBean>> hashMap = new HashMap<Integer, ArrayList<BuShouBean>>();
		if(cursor==null){
			return hashMap;
		}
		// On an empty result moveToFirst leaves the cursor after the last row, so the loop body
		// never runs.
		cursor.moveToFirst();
		while(!cursor.isAfterLast()){
			BuShouBean buShouBean = new BuShouBean();
			buShouBean.setCode(cursor.getString(0));
			buShouBean.setZi(cursor.getString(1));
			buShouBean.setDescription(cursor.getString(2));
			buShouBean.setBihuacount(cursor.getInt(3));
			// The first row with a given stroke count creates that count's list; later rows append
			// to it.
			if(hashMap.containsKey(buShouBean.getBihuacount())){
				ArrayList<BuShouBean> arrayList = hashMap.get(buShouBean.getBihuacount());
				arrayList.add(buShouBean);
			}else{
				ArrayList<BuShouBean> arrayList = new ArrayList<BuShouBean>();
				arrayList.add(buShouBean);
				hashMap.put(buShouBean.getBihuacount(), arrayList);
			}
			cursor.moveToNext();
		}
		cursor.close();
		return hashMap;
	}
	
	/**
	 * A null or blank code returns null, not an empty list, so callers must check for null.
	 * Columns bushoucn and bihuacountcn are stored in the bean's Bushoutw and Bihuacounttw fields.
	 */
	public static ArrayList<HanZiBean> getListByBuShou(Context context, String code){
		if(code==null||code.trim().length()==0){
			return null;
		}
		ArrayList<HanZiBean> dataList = new ArrayList<HanZiBean>();
		String sql = "select zi,type,unicode,big5,pinyin,zhuyin,cang,bushoucn,bihuacountcn,bihuacountcn2,remark1,remark2,remark3,maptype,tzi,jianfantag FROM hanzi where bushoucn=? order by bihuacountcn";
		if(MainActivity.sqliteDatabase==null){
			MainActivity.sqliteDatabase = new DBHelper(context, DBHelper.DB_NAME, DBHelper.DB_VERSION).getWritableDatabase();
		}
		Cursor cursor = MainActivity.sqliteDatabase.rawQuery(sql, new String[]{code});
		cursor.moveToFirst();
		while(!cursor.isAfterLast()){
			HanZiBean hanZiBean = new HanZiBean();
			hanZiBean.setZi(cursor.getString(0));
			hanZiBean.setType(cursor.getInt(1));
			hanZiBean.setUnicode(cursor.getString(2));
			hanZiBean.setBig5(cursor.getString(3));
			hanZiBean.setPinyin(cursor.getString(4));
			hanZiBean.setZhuyin(cursor.getString(5));
			hanZiBean.setCang(cursor.getString(6));
			hanZiBean.setBushoutw(cursor.getString(7));
			hanZiBean.setBihuacounttw(cursor.getInt(8));
			hanZiBean.setBihuacounttw2(cursor.getInt(9));
			hanZiBean.setRemark1(cursor.getString(10));
			hanZiBean.setRemark2(cursor.getString(11));
			hanZiBean.setRemark3(cursor.getString(12));
			hanZiBean.setMaptype(cursor.getInt(13));
			hanZiBean.setTzi(cursor.getString(14));
			hanZiBean.setJianfantag(cursor.getInt(15));
			dataList.add(hanZiBean);
			cursor.moveToNext();
		}
		cursor.close();
		// The SQL already orders by bihuacountcn; Collections.sort is stable, so re-sorting on the
		// same field keeps that order among equal counts.
		return sortListByBiHua(dataList);
	}
	
	/**
	 * Sorts the given list in place, ascending by Bihuacounttw, and returns the same list; for
	 * counts 5 and 12 the comparator gives -7, so 5 comes first.
	 */
	private static ArrayList<HanZiBean> sortListByBiHua(ArrayList<HanZiBean> dataList){
		Collections.sort(dataList, new Comparator<HanZiBean>() {
			
			@Override
			public int compare(HanZiBean hanZiBean1, HanZiBean hanZiBean2) {
				return hanZiBean1.getBihuacounttw()-hanZiBean2.getBihuacounttw();
			}
		});
		return dataList;
	}
	
	
	/**
	 * Returns every idiom name that contains zi anywhere, because the argument is wrapped in % on
	 * both sides; a blank zi returns null.
	 */
	public static ArrayList<String> getChengyuListByZi(Context context, String zi){
		if(zi==null||zi.trim().length()==0){
			return null;
		}
		if(MainActivity.sqliteDatabase==null){
			MainActivity.sqliteDatabase = new DBHelper(context, DBHelper.DB_NAME, DBHelper.DB_VERSION).getWritableDatabase();
		}
		ArrayList<String> dataList = new ArrayList<String>();
		
		String sql = "select name FROM chengyu_link where name like ?";
		Cursor cursor = MainActivity.sqliteDatabase.rawQuery(sql, new String[]{"%"+zi+"%"});
		cursor.moveToFirst();
		while(!cursor.isAfterLast()){
			dataList.add(cursor.getString(0));
			cursor.moveToNext();
		}
		cursor.close();
		return dataList;
	}
	
	/**
	 * Exact match on the cang column; results keep the SQL stroke order and are not sorted again.
	 */
	public static ArrayList<HanZiBean> getListByCangJie(Context context, String cangjie){
		if(cangjie==null||cangjie.trim().length()==0){
			return null;
		}
		ArrayList<HanZiBean> dataList = new ArrayList<HanZiBean>();
		String sql = "select zi,type,unicode,big5,pinyin,zhuyin,cang,bushoucn,bihuacountcn,bihuacountcn2,remark1,remark2,remark3,maptype,tzi,jianfantag FROM hanzi where cang=? order by bihuacountcn";
		if(MainActivity.sqliteDatabase==null){
			MainActivity.sqliteDatabase = new DBHelper(context, DBHelper.DB_NAME, DBHelper.DB_VERSION).getWritableDatabase();
		}
		Cursor cursor = MainActivity.sqliteDatabase.rawQuery(sql, new String[]{cangjie});
		cursor.moveToFirst();
		while(!cursor.isAfterLast()){
			HanZiBean hanZiBean = new HanZiBean();
			hanZiBean.setZi(cursor.getString(0));
			hanZiBean.setType(cursor.getInt(1));
			hanZiBean.setUnicode(cursor.getString(2));
			hanZiBean.setBig5(cursor.getString(3));
			hanZiBean.setPinyin(cursor.getString(4));
			hanZiBean.setZhuyin(cursor.getString(5));
			hanZiBean.setCang(cursor.getString(6));
			hanZiBean.setBushoutw(cursor.getString(7));
			hanZiBean.setBihuacounttw(cursor.getInt(8));
			hanZiBean.setBihuacounttw2(cursor.getInt(9));
			hanZiBean.setRemark1(cursor.getString(10));
			hanZiBean.setRemark2(cursor.getString(11));
			hanZiBean.setRemark3(cursor.getString(12));
			hanZiBean.setMaptype(cursor.getInt(13));
			hanZiBean.setTzi(cursor.getString(14));
			hanZiBean.setJianfantag(cursor.getInt(15));
			dataList.add(hanZiBean);
			cursor.moveToNext();
		}
		cursor.close();
		return dataList;
	}
	
	/**
	 * Picks one query according to the keyword's shape, tested in this order: contains "-", ASCII
	 * letters only, digits only, letters ending in one digit 0-4, contains a wildcard, and
	 * otherwise literal characters. The order matters because "3" would also pass
	 * strIsEnglishEndWithInteger, but strIsInteger catches it first. A null result means the
	 * keyword was malformed or had no pinyin entry, and an empty list means nothing was found.
	 */
	public static ArrayList<HanZiBean> getListByMain(Context context, String keyword){
		if(keyword==null||keyword.trim().length()==0){
			return null;
		}
		ArrayList<HanZiBean> dataList = new ArrayList<HanZiBean>();
		// This method, unlike the others, handles a failed open by returning the empty list.
		if(MainActivity.sqliteDatabase==null){
			try{
				MainActivity.sqliteDatabase = new DBHelper(context, DBHelper.DB_NAME, DBHelper.DB_VERSION).getWritableDatabase();
			}catch(Exception ex){
				ex.printStackTrace();
				return dataList;
			}
		}
		// Stroke range "a-b": more than one "-" gives null, and a part that is not a number throws
		// inside the try and gives null. "12-3" queries bihuacountcn=12 and bihuacountcn2=3, while
		// "3-12" returns null because low must be at least high.
		if(keyword.contains("-")){
			String[] biHuaArr = keyword.split("-");
			if(biHuaArr.length!=2){
				return null;
			}
			try{
				int low = Integer.valueOf(biHuaArr[0]);
				int high = Integer.valueOf(biHuaArr[1]);
				if(low>=high){
					addHanZiList(dataList, "select zi,pinyin,zhuyin,cang,bushoucn,bihuacountcn,bihuacountcn2,remark1,remark2,remark3,jianfantag FROM hanzi where bihuacountcn="+low+" and bihuacountcn2="+high);
				}else{
					return null;
				}
			}catch(Exception ex){
				ex.printStackTrace();
				return null;
			}
		}else if(strIsEnglish(keyword)){
			// Each parsed entry is split on ";": field 0 is the bare syllable and field 2 a comma
			// list of readings. Entry readings "a,,b" build the clause pinyin='a' or pinyin='b',
			// and empty slots are skipped.
			ArrayList<String> list = XmlParser.parsePinYin(context);
			for (String string : list) {
				String[] arr = string.split(";");
				if (arr[0].equals(keyword)) {
					StringBuffer sb = new StringBuffer();
					String[] pinyin = arr[2].split(",");
					for (String py : pinyin) {
						if (!TextUtils.isEmpty(py)) {
							if (sb.length() == 0) {
								sb.append("pinyin='");
							} else {
								sb.append(" or pinyin='");
							}
							sb.append(py);
							sb.append("'");
						}
					}
					// A matching entry whose readings are all empty gives an empty list, not null.
					if (sb.length() == 0) {
						return dataList;
					} else {
						addHanZiList(dataList, "select zi,pinyin,zhuyin,cang,bushoucn,bihuacountcn,bihuacountcn2,remark1,remark2,remark3,jianfantag FROM hanzi where " + sb.toString() + " order by bihuacountcn");
						return dataList;
					}
				}
			}
			// No entry's field 0 equals the keyword.
			return null;
		}else if(strIsInteger(keyword)){
			// Digits only: characters whose bihuacountcn equals that number.
			addHanZiList(dataList, "select zi,pinyin,zhuyin,cang,bushoucn,bihuacountcn,bihuacountcn2,remark1,remark2,remark3,jianfantag FROM hanzi where bihuacountcn="+keyword);
		}else if(strIsEnglishEndWithInteger(keyword)){
			ArrayList<String> list = XmlParser.parsePinYin(context);
			// "ma3" splits into eng "ma" and tone 3, which picks the third comma entry, pinyin[2].
			// Tone 0 is turned into 5 so it picks the fifth entry. Fewer entries than the tone, or
			// an empty slot, returns null.
			String eng = keyword.substring(0, keyword.length()-1);
			int tone = Integer.valueOf(keyword.substring(keyword.length()-1, keyword.length()));
			if(tone==0) {
				tone=5;
			}
			for (String string : list) {
				String[] arr = string.split(";");
				if (arr[0].equals(eng)) {
					String[] pinyin = arr[2].split(",");
					if (pinyin.length >= tone) {
						if (TextUtils.isEmpty(pinyin[tone - 1])) {
							return null;
						} else {
							addHanZiList(dataList, "select zi,pinyin,zhuyin,cang,bushoucn,bihuacountcn,bihuacountcn2,remark1,remark2,remark3,jianfantag FROM hanzi where pinyin='" + pinyin[tone-1] + "' order by bihuacountcn");
							return dataList;
						}
					} else {
						return null;
					}
				}
			}
			return null;
		}else if(keyword.contains("%")||keyword.contains("_")||keyword.contains("％")){
			keyword = keyword.replaceAll("％", "%");
			addHanZiList(dataList, "select zi,pinyin,zhuyin,cang,bushoucn,bihuacountcn,bihuacountcn2,remark1,remark2,remark3,jianfantag FROM hanzi where zi like ? order by bihuacountcn", keyword);
			addCiYuList(dataList, "select name,pinyin,zhuyin,remark1 FROM ciyu where name like ?", keyword);
			return dataList;
		}else{
			// Each UTF-16 unit is looked up as its own character, then the whole keyword as a
			// word; "你好" adds the rows for 你, then 好, then the word 你好 if present.
			for (int i = 0; i < keyword.length(); i++) {
				addHanZiList(dataList, "select zi,pinyin,zhuyin,cang,bushoucn,bihuacountcn,bihuacountcn2,remark1,remark2,remark3,jianfantag FROM hanzi where zi=? order by bihuacountcn", String.valueOf(keyword.charAt(i)));
			}
			addCiYuList(dataList, "select name,pinyin,zhuyin,remark1 FROM ciyu where name=?", keyword);
		}
		return dataList;
	}
	
	/**
	 * 增加汉字的dataList
	 * @param dataList
	 * @param sql
	 * @param args
	 */
	private static void addHanZiList(ArrayList<HanZiBean> dataList, String sql, String... args){
		// Needs a SELECT returning exactly the eleven hanzi columns in the order read below. Rows
		// are appended to the caller's list, and an SQLiteException is printed and swallowed, so
		// the list keeps whatever was added before it.
		try {
			Cursor cursor = MainActivity.sqliteDatabase.rawQuery(sql, args);
			cursor.moveToFirst();
			while(!cursor.isAfterLast()){
				HanZiBean hanZiBean = new HanZiBean();
				hanZiBean.setZi(cursor.getString(0));
				hanZiBean.setPinyin(cursor.getString(1));
				hanZiBean.setZhuyin(cursor.getString(2));
				hanZiBean.setCang(cursor.getString(3));
				hanZiBean.setBushoutw(cursor.getString(4));
				hanZiBean.setBihuacounttw(cursor.getInt(5));
				hanZiBean.setBihuacounttw2(cursor.getInt(6));
				hanZiBean.setRemark1(cursor.getString(7));
				hanZiBean.setRemark2(cursor.getString(8));
				hanZiBean.setRemark3(cursor.getString(9));
				hanZiBean.setJianfantag(cursor.getInt(10));
				dataList.add(hanZiBean);
				cursor.moveToNext();
			}
			cursor.close();
		} catch (SQLiteException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 增加词语的dataList
	 * @param dataList
	 * @param sql
	 * @param args
	 */
	private static void addCiYuList(ArrayList<HanZiBean> dataList, String sql, String... args){
		// Needs a SELECT returning name, pinyin, zhuyin and remark1 in that order. The word goes
		// into the bean's zi field, so words and characters can share one list.
		try {
			Cursor cursor = MainActivity.sqliteDatabase.rawQuery(sql, args);
			cursor.moveToFirst();
			while(!cursor.isAfterLast()){
				HanZiBean hanZiBean = new HanZiBean();
				hanZiBean.setZi(cursor.getString(0));
				hanZiBean.setPinyin(cursor.getString(1));
				hanZiBean.setZhuyin(cursor.getString(2));
				hanZiBean.setRemark1(cursor.getString(3));
				dataList.add(hanZiBean);
				cursor.moveToNext();
			}
			cursor.close();
		} catch (SQLiteException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * True only for a non-empty string made entirely of ASCII letters; the empty if-branch lets
	 * letters pass and any other character returns false.
	 */
	private static boolean strIsEnglish(String str){
		if (TextUtils.isEmpty(str)) {
			return false;
		}
		for (int i = 0; i < str.length(); i++) {
			if ((str.charAt(i) >= 'A' && str.charAt(i) <= 'Z') || (str.charAt(i) >= 'a' && str.charAt(i) <= 'z')) {
				
			}else{
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Every character but the last must be an ASCII letter, and the last must be a digit from 0 to
	 * 4: "ma3" is true, "ma5" and "m3a" are false. Because the strIsInteger test runs first, the
	 * two Integer.valueOf calls cannot throw.
	 */
	private static boolean strIsEnglishEndWithInteger(String str){
		if (TextUtils.isEmpty(str)) {
			return false;
		}
		for (int i = 0; i < str.length()-1; i++) {
			if ((str.charAt(i) >= 'A' && str.charAt(i) <= 'Z') || (str.charAt(i) >= 'a' && str.charAt(i) <= 'z')) {
				
			}else{
				return false;
			}
		}
		return strIsInteger(""+str.charAt(str.length()-1))&&Integer.valueOf(""+str.charAt(str.length()-1))>=0&&Integer.valueOf(""+str.charAt(str.length()-1))<=4;
	}
	
	/**
	 * ASCII digits only, with no sign or spaces: "12" is true, "-1" and "1.5" are false.
	 */
	private static boolean strIsInteger(String str){
		if (TextUtils.isEmpty(str)) {
			return false;
		}
		for (int i = 0; i < str.length(); i++) {
			if (str.charAt(i)<'0'||str.charAt(i)>'9') {
				return false;
			}
		}
		return true;
	}
	
	/**
	 * 拼音字段中以逗号分隔的任一读音与给出的拼音完全相同才算匹配
	 * @param pinyin
	 * @return
	 */
	public static ArrayList<HanZiBean> getListByPinYin(Context context, String pinyin){
		if(pinyin==null||pinyin.trim().length()==0){
			return null;
		}
		ArrayList<HanZiBean> dataList = new ArrayList<HanZiBean>();
		// LIKE '%py%' only narrows the rows; the loop below keeps a row only when one
		// comma-separated reading equals the argument, so "an" drops a row whose pinyin is "ban".
		// The kept rows are then sorted by stroke count.
		String sql = "select zi,type,unicode,big5,pinyin,zhuyin,cang,bushoucn,bihuacountcn,bihuacountcn2,remark1,remark2,remark3,maptype,tzi,jianfantag FROM hanzi where pinyin LIKE ? order by bihuacountcn";
		if(MainActivity.sqliteDatabase==null){
			MainActivity.sqliteDatabase = new DBHelper(context, DBHelper.DB_NAME, DBHelper.DB_VERSION).getWritableDatabase();
		}
		Cursor cursor = MainActivity.sqliteDatabase.rawQuery(sql, new String[]{"%"+pinyin+"%"});
		cursor.moveToFirst();
		while(!cursor.isAfterLast()){
			HanZiBean hanZiBean = new HanZiBean();
			boolean isHave = false;
			String[] strs = cursor.getString(4).split(",");
			for (String string : strs) {
				if(string.equals(pinyin)){
					isHave = true;
					break;
				}
			}
			if(isHave){
				hanZiBean.setZi(cursor.getString(0));
				hanZiBean.setType(cursor.getInt(1));
				hanZiBean.setUnicode(cursor.getString(2));
				hanZiBean.setBig5(cursor.getString(3));
				hanZiBean.setPinyin(cursor.getString(4));
				hanZiBean.setZhuyin(cursor.getString(5));
				hanZiBean.setCang(cursor.getString(6));
				hanZiBean.setBushoutw(cursor.getString(7));
				hanZiBean.setBihuacounttw(cursor.getInt(8));
				hanZiBean.setBihuacounttw2(cursor.getInt(9));
				hanZiBean.setRemark1(cursor.getString(10));
				hanZiBean.setRemark2(cursor.getString(11));
				hanZiBean.setRemark3(cursor.getString(12));
				hanZiBean.setMaptype(cursor.getInt(13));
				hanZiBean.setTzi(cursor.getString(14));
				hanZiBean.setJianfantag(cursor.getInt(15));
				dataList.add(hanZiBean);
			}
			cursor.moveToNext();
		}
		cursor.close();
		return sortListByBiHua(dataList);
	}
	
	/**
	 * Works the same way as getListByPinYin, but on the zhuyin column (index 5).
	 */
	public static ArrayList<HanZiBean> getListByZhuYin(Context context, String zhuyin){
		if(zhuyin==null||zhuyin.trim().length()==0){
			return null;
		}
		ArrayList<HanZiBean> dataList = new ArrayList<HanZiBean>();
		String sql = "select zi,type,unicode,big5,pinyin,zhuyin,cang,bushoucn,bihuacountcn,bihuacountcn2,remark1,remark2,remark3,maptype,tzi,jianfantag FROM hanzi where zhuyin LIKE ? order by bihuacountcn";
		if(MainActivity.sqliteDatabase==null){
			MainActivity.sqliteDatabase = new DBHelper(context, DBHelper.DB_NAME, DBHelper.DB_VERSION).getWritableDatabase();
		}
		Cursor cursor = MainActivity.sqliteDatabase.rawQuery(sql, new String[]{"%"+zhuyin+"%"});
		cursor.moveToFirst();
		while(!cursor.isAfterLast()){
			HanZiBean hanZiBean = new HanZiBean();
			boolean isHave = false;
			String[] strs = cursor.getString(5).split(",");
			for (String string : strs) {
				if(string.equals(zhuyin)){
					isHave = true;
					break;
				}
			}
			if(isHave){
				hanZiBean.setZi(cursor.getString(0));
				hanZiBean.setType(cursor.getInt(1));
				hanZiBean.setUnicode(cursor.getString(2));
				hanZiBean.setBig5(cursor.getString(3));
				hanZiBean.setPinyin(cursor.getString(4));
				hanZiBean.setZhuyin(cursor.getString(5));
				hanZiBean.setCang(cursor.getString(6));
				hanZiBean.setBushoutw(cursor.getString(7));
				hanZiBean.setBihuacounttw(cursor.getInt(8));
				hanZiBean.setBihuacounttw2(cursor.getInt(9));
				hanZiBean.setRemark1(cursor.getString(10));
				hanZiBean.setRemark2(cursor.getString(11));
				hanZiBean.setRemark3(cursor.getString(12));
				hanZiBean.setMaptype(cursor.getInt(13));
				hanZiBean.setTzi(cursor.getString(14));
				hanZiBean.setJianfantag(cursor.getInt(15));
				dataList.add(hanZiBean);
			}
			cursor.moveToNext();
		}
		cursor.close();
		return sortListByBiHua(dataList);
	}
	
	/**
	 * Adds mean to the existing meaning with "#@!" between them, so "A" plus "B" becomes "A#@!B",
	 * or stores mean alone when there was none. If several rows share zi, the last one read is the
	 * base, and the UPDATE writes to all of them.
	 */
	public static void updateMeaning(Context context, String zi, String mean){
		String sql = "select meaning FROM hanzi where zi=?";
		if(MainActivity.sqliteDatabase==null){
			MainActivity.sqliteDatabase = new DBHelper(context, DBHelper.DB_NAME, DBHelper.DB_VERSION).getWritableDatabase();
		}
		Cursor cursor = MainActivity.sqliteDatabase.rawQuery(sql, new String[]{String.valueOf(zi)});
		cursor.moveToFirst();
		String meaning = null;
		while(!cursor.isAfterLast()){
			meaning = cursor.getString(0);
			cursor.moveToNext();
		}
		cursor.close();
		if(!TextUtils.isEmpty(meaning)){
			meaning = meaning+"#@!"+mean;
		}else{
			meaning = mean;
		}
		sql = "UPDATE hanzi SET meaning=? WHERE zi=?";
		MainActivity.sqliteDatabase.execSQL(sql, new Object[]{meaning, zi});
	}
	
	/**
	 * If the word exists, only its meaning is replaced and the given pinyin and zhuyin are not
	 * used; otherwise a new row is inserted with pronseq 1.
	 */
	public static void updateCiYu(Context context, String name, String zhuyin, String pinyin, String meaning){
		String countSql = "select count(*) FROM ciyu where name=?";
		if(MainActivity.sqliteDatabase==null){
			MainActivity.sqliteDatabase = new DBHelper(context, DBHelper.DB_NAME, DBHelper.DB_VERSION).getWritableDatabase();
		}
		Cursor cursor = MainActivity.sqliteDatabase.rawQuery(countSql, new String[]{String.valueOf(name)});
		String sql;
		if(cursor.moveToNext()){
			int count = cursor.getInt(0);
			if(count>0){
				sql = "UPDATE ciyu SET meaning=? WHERE name=?";
				MainActivity.sqliteDatabase.execSQL(sql, new Object[]{meaning, name});
				cursor.close();
				return;
			}
		}
		cursor.close();
		sql = "INSERT INTO ciyu (name,pinyin,zhuyin,meaning,pronseq) VALUES (?, ?, ?, ?, 1)";
		MainActivity.sqliteDatabase.execSQL(sql, new Object[]{name, pinyin, zhuyin, meaning});
	}
	
	
	/**
	 * The favourite flag lives in remark1; strings longer than one character update ciyu by name,
	 * and anything else updates hanzi by zi. getListByCollect reads the flag back as remark1='1'.
	 */
	public  static void updateCollect(Context context, String zi, int isCollect){
		String sql = "UPDATE hanzi SET remark1="+isCollect+" WHERE zi=?";
		if(zi.length()>1){
			sql = "UPDATE ciyu SET remark1="+isCollect+" WHERE name=?";
		}
		if(MainActivity.sqliteDatabase==null){
			MainActivity.sqliteDatabase = new DBHelper(context, DBHelper.DB_NAME, DBHelper.DB_VERSION).getWritableDatabase();
		}
		MainActivity.sqliteDatabase.execSQL(sql, new Object[]{zi});
	}
	  
	/**
	 * Treats each character of cangjie as a one-letter code and appends the zi of the first row
	 * returned for it; a code with no row adds nothing, so "ab" gives at most two characters.
	 */
	public static String getCangJieHanZi(Context context, String cangjie){
		if(MainActivity.sqliteDatabase==null){
			MainActivity.sqliteDatabase = new DBHelper(context, DBHelper.DB_NAME, DBHelper.DB_VERSION).getWritableDatabase();
		}
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < cangjie.length(); i++) {
			String sql = "select zi FROM hanzi where cang=?";
			Cursor cursor = MainActivity.sqliteDatabase.rawQuery(sql, new String[]{String.valueOf(cangjie.charAt(i))});
			if(cursor.moveToNext()){
				sb.append(cursor.getString(0));
			}
			cursor.close();
		}
		return sb.toString();
	}
	
	/**
	 * Strings shorter than two characters are never words. Apostrophes are swapped for "!@#"
	 * before the lookup, the same swap getDetailByCiYu uses; a query error returns false.
	 */
	public static boolean isHaveThisWord(Context context, String word){
		if (word.length() < 2) {
			return false;
		} else {
			try {
				int count = 0;
				if (MainActivity.sqliteDatabase == null) {
					MainActivity.sqliteDatabase = new DBHelper(context, DBHelper.DB_NAME, DBHelper.DB_VERSION).getWritableDatabase();
				}
				String sql = "select count(*) FROM ciyu where name=?";
				Cursor cursor = MainActivity.sqliteDatabase.rawQuery(sql, new String[]{word.replace("'", "!@#")});
				if (cursor.moveToNext()) {
					count = cursor.getInt(0);
				}
				cursor.close();
				if (count > 0) {
					return true;
				}
			} catch (Exception ex) {
				ex.printStackTrace();
				return false;
			}
		}
		return false;
	}
	
	/**
	 * Only a string of exactly one UTF-16 unit is looked up; errors return false.
	 */
	public static boolean isHaveThisZi(Context context, String word){
		if(TextUtils.isEmpty(word)){
			return false;
		}else{
			if(word.length()>1){
				return false;
			}else{
				try{
					int count = 0;
					if(MainActivity.sqliteDatabase==null){
						MainActivity.sqliteDatabase = new DBHelper(context, DBHelper.DB_NAME, DBHelper.DB_VERSION).getWritableDatabase();
					}
					String sql = "select count(*) FROM hanzi where zi=?";
					Cursor cursor = MainActivity.sqliteDatabase.rawQuery(sql, new String[]{word});
					if(cursor.moveToNext()){
						count = cursor.getInt(0);
					}
					cursor.close();
					if(count>0){
						return true;
					}
				}catch(Exception ex){
					ex.printStackTrace();
					return false;
				}
			}
		}
		return false;
	}
	
	/**
	 * Favourite characters come first, in stroke order, then favourite words.
	 */
	public static ArrayList<HanZiBean> getListByCollect(Context context){
		ArrayList<HanZiBean> dataList = new ArrayList<HanZiBean>();
		if(MainActivity.sqliteDatabase==null){
			MainActivity.sqliteDatabase = new DBHelper(context, DBHelper.DB_NAME, DBHelper.DB_VERSION).getWritableDatabase();
		}
		String sql = "select zi,pinyin,zhuyin,cang,bushoucn,bihuacountcn,bihuacountcn2,remark1,remark2,remark3,jianfantag FROM hanzi where remark1='1' order by bihuacountcn";
		addHanZiList(dataList, sql);
		sql = "select name,pinyin,zhuyin,remark1 from ciyu where remark1='1'";
		addCiYuList(dataList, sql);
		return dataList;
	}
	
	/**
	 * Subtracts SHIFT from each UTF-16 unit and casts back to char, which wraps modulo 65536: a
	 * unit of 1300 becomes 65, and a unit of 0 becomes 64301.
	 */
	public static String fun456(String str){
		StringBuffer sb = new StringBuffer();
		char[] chars = str.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			sb.append((char)(chars[i]-SHIFT));
		}
		return sb.toString();
	}
	
	/**
	 * With no matching row the bean keeps its default values, and with several rows the last one
	 * wins. The explanations come from getMingWenMeaning.
	 */
	public static HanZiBean getDetailByHanZi(Context context, String hanZi){
		HanZiBean hanZiBean = new HanZiBean();
		if(MainActivity.sqliteDatabase==null){
			MainActivity.sqliteDatabase = new DBHelper(context, DBHelper.DB_NAME, DBHelper.DB_VERSION).getWritableDatabase();
		}
		String sql = "select zi,type,unicode,big5,pinyin,zhuyin,cang,bushoucn,bihuacountcn,bihuacountcn2,remark1,remark2,remark3,maptype,tzi,jianfantag from hanzi where zi = ?";
		Cursor cursor = MainActivity.sqliteDatabase.rawQuery(sql, new String[]{String.valueOf(hanZi)});
		cursor.moveToFirst();
		while(!cursor.isAfterLast()){
			hanZiBean.setZi(cursor.getString(0));
			hanZiBean.setType(cursor.getInt(1));
			hanZiBean.setUnicode(cursor.getString(2));
			hanZiBean.setBig5(cursor.getString(3));
			hanZiBean.setPinyin(cursor.getString(4));
			hanZiBean.setZhuyin(cursor.getString(5));
			hanZiBean.setCang(cursor.getString(6));
			hanZiBean.setBushoutw(cursor.getString(7));
			hanZiBean.setBihuacounttw(cursor.getInt(8));
			hanZiBean.setBihuacounttw2(cursor.getInt(9));
			hanZiBean.setRemark1(cursor.getString(10));
			hanZiBean.setRemark2(cursor.getString(11));
			hanZiBean.setRemark3(cursor.getString(12));
			hanZiBean.setMaptype(cursor.getInt(13));
			hanZiBean.setTzi(cursor.getString(14));
			hanZiBean.setJianfantag(cursor.getInt(15));
			cursor.moveToNext();
		}
		cursor.close();
		hanZiBean.setExplains(getMingWenMeaning(context, hanZi));
		//如果没有词义，就设置为简化字
		if(hanZiBean.getExplains()==null||hanZiBean.getExplains().size()==0){
			// Fallback when there are no meanings but tzi is set: one entry per comma-separated
			// reading, so pinyin "a,b" gives two entries with pronseq 1 and 2, each reading
			// 简化为“tzi”。
			if(hanZiBean.getTzi()!=null&&hanZiBean.getTzi().length()>0){
				ArrayList<ExplainBean> dataList = new ArrayList<ExplainBean>();
				String[] pinyinArr =  hanZiBean.getPinyin().split(",");
				for (int i = 0; i < pinyinArr.length; i++) {
					ExplainBean explainBean = new ExplainBean();
					explainBean.setUnicode("");
					String str = "简化为“"+hanZiBean.getTzi()+"”。";
					explainBean.setMeaning(str);
					explainBean.setPron("");
					explainBean.setWordclass("");
					explainBean.setPronseq(i+1);
					dataList.add(explainBean);
				}
				hanZiBean.setExplains(dataList);
			}
		}
		return hanZiBean;
	}
	
	/**
	 * Maps pronseq minus one, as a string, to pron: pronseq 1 becomes key "0". A repeated pronseq
	 * keeps the last row. A null or empty unicode returns an empty map without opening the
	 * database.
	 */
	public static HashMap<String, String> getPronByUnicode(Context context, String unicode){
		HashMap<String, String> hashMap = new HashMap<String, String>();
		if(unicode==null||unicode.length()==0){
			return hashMap;
		}
		if(MainActivity.sqliteDatabase==null){
			MainActivity.sqliteDatabase = new DBHelper(context, DBHelper.DB_NAME, DBHelper.DB_VERSION).getWritableDatabase();
		}
		String sql = "select pron,pronseq from zipron where unicode = ?";
		Cursor cursor = MainActivity.sqliteDatabase.rawQuery(sql, new String[]{unicode});
		cursor.moveToFirst();
		while(!cursor.isAfterLast()){
			hashMap.put((cursor.getInt(1)-1)+"", cursor.getString(0));
			cursor.moveToNext();
		}
		cursor.close();
		return hashMap;
	}
	
	/**
	 * Looks the word up with apostrophes stored as "!@#" and turns them back in the returned name.
	 * Only the first row is used, and an unknown word returns an empty bean.
	 */
	public static HanZiBean getDetailByCiYu(Context context, String ciyu){
		HanZiBean hanZiBean = new HanZiBean();
		if(MainActivity.sqliteDatabase==null){
			MainActivity.sqliteDatabase = new DBHelper(context, DBHelper.DB_NAME, DBHelper.DB_VERSION).getWritableDatabase();
		}
		String sql = "select name,pinyin,zhuyin,meaning,remark1 from ciyu where name = ?";
		Cursor cursor = MainActivity.sqliteDatabase.rawQuery(sql, new String[]{ciyu.replace("'", "!@#")});
		if(cursor.moveToNext()){
			hanZiBean.setZi(cursor.getString(0).replace("!@#", "'"));
			hanZiBean.setPinyin(cursor.getString(1));
			hanZiBean.setZhuyin(cursor.getString(2));
			String meaning = cursor.getString(3);
			// The marker pair “` and ~” is cut back to plain quotes only when both are present.
			if(meaning.contains("“`")&&meaning.contains("~”")){
				meaning = meaning.replace("“`", "“");
				meaning = meaning.replace("~”", "”");
			}
			hanZiBean.setMeaning(meaning);
			hanZiBean.setRemark1(cursor.getString(4));
		}
		cursor.close();
		return hanZiBean;
	}
	
	/**
	 * 获取明文释义
	 * @param context
	 * @param hanZi
	 * @return
	 */
	private static ArrayList<ExplainBean> getMingWenMeaning(Context context, String hanZi){
		if(MainActivity.sqliteDatabase==null){
			MainActivity.sqliteDatabase = new DBHelper(context, DBHelper.DB_NAME, DBHelper.DB_VERSION).getWritableDatabase();
		}
		String sql = "select meaning,unicode,pron,wordclass,pronseq from meaning where zi = ?";
		Cursor cursor = MainActivity.sqliteDatabase.rawQuery(sql, new String[]{String.valueOf(hanZi)});
		ArrayList<ExplainBean> dataList = new ArrayList<ExplainBean>();
		cursor.moveToFirst();
		while(!cursor.isAfterLast()){
			ExplainBean explainBean = new ExplainBean();
			String meaning = cursor.getString(0);
			String unicode = cursor.getString(1);
			// A meaning with no character in the range isChinese accepts is treated as encoded and
			// passed, together with the row's unicode, to Decoder.
			if(!isChinese(meaning)){
				meaning = Decoder.getInstance().decode(unicode, meaning);
			}
			if(meaning.contains("“`")&&meaning.contains("~”")){
				meaning = meaning.replace("“`", "“");
				meaning = meaning.replace("~”", "”");
			}
			explainBean.setMeaning(meaning);
			explainBean.setUnicode(unicode);
			explainBean.setPron(cursor.getString(2));
			explainBean.setWordclass(cursor.getString(3));
			explainBean.setPronseq(cursor.getInt(4));
			dataList.add(explainBean);
			cursor.moveToNext();
		}
		cursor.close();
		return dataList;
	}
	
	//判断字符串中是否有中文字符
	private static boolean isChinese(String str) {
		if(str==null){
			return false;
		}
		char[] ch = str.toCharArray();
		for (int i = 0; i < ch.length; i++) {
			char c = ch[i];
			if (isChinese(c)) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Accepts U+4E00 to U+9FA5, part of the CJK Unified Ideographs block; ideographs outside that
	 * range count as non-Chinese.
	 */
	private static boolean isChinese(char c) {
		return c >= 0x4E00 && c <= 0x9FA5;
	}
	
	
	/**
	 * 记录朗读记录
	 * @param context
	 * @param name
	 * @return
	 */
	public static boolean insertRead(Context context, String name) {
		// Adds name to the read list only when it is not already there; an existing name also
		// returns true, and only an exception returns false.
		if (TextUtils.isEmpty(name)) {
			return false;
		}
		if (MainActivity.sqliteDatabase == null) {
			MainActivity.sqliteDatabase = new DBHelper(context, DBHelper.DB_NAME, DBHelper.DB_VERSION).getWritableDatabase();
		}
		try {
			String countSql = "select count(*) from zidian_ciyu where name=?";
			Cursor countCursor = MainActivity.sqliteDatabase.rawQuery(countSql, new String[]{name});
			if (countCursor.moveToNext()) {
				int count = countCursor.getInt(0);
				if (count > 0) {
					countCursor.close();
					return true;
				}
			}
			countCursor.close();
			String sql = "INSERT INTO zidian_ciyu (name) VALUES (?)";
			MainActivity.sqliteDatabase.execSQL(sql, new Object[]{name});
			return true;
		} catch (Exception ex) {
			ex.printStackTrace();
			return false;
		}
	}
	
	/**
	 * 获取朗读列表
	 * @param context
	 * @return
	 */
	public static ArrayList<String> getReadList(Context context) {
		// Returns names in whatever order SQLite gives them, since there is no ORDER BY; on error
		// the rows read so far are returned.
		if (MainActivity.sqliteDatabase == null) {
			MainActivity.sqliteDatabase = new DBHelper(context, DBHelper.DB_NAME, DBHelper.DB_VERSION).getWritableDatabase();
		}
		ArrayList<String> dataList = new ArrayList<String>();
		try {
			String sql = "select name from zidian_ciyu";
			Cursor cursor = MainActivity.sqliteDatabase.rawQuery(sql, null);
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				dataList.add(cursor.getString(0));
				cursor.moveToNext();
			}
			cursor.close();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return dataList;
	}
	
	/**
	 * 清空朗读列表
	 * @param context
	 * @return
	 */
	public static boolean clearReadList(Context context) {
		// Deletes every row of the read list; true means the statement ran without throwing.
		if (MainActivity.sqliteDatabase == null) {
			MainActivity.sqliteDatabase = new DBHelper(context, DBHelper.DB_NAME, DBHelper.DB_VERSION).getWritableDatabase();
		}
		try {
			MainActivity.sqliteDatabase.execSQL("DELETE FROM zidian_ciyu");
			return true;
		} catch (Exception ex) {
			ex.printStackTrace();
			return false;
		}
	}
}
