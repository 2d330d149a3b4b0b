/*
 * Integer codes for knock options, grouped in inner classes: knock target, song matching mode,
 * partner sex and partner song type. totalKnockTypeNumber matches the two KnockType values.
 */
package com.telrenix.Tool.Data;

public class KnockData {
	
	public class KnockType {
		
		/**
		 * 碰歌
		 */
		public static final int Song = 0;
		
		
		/**
		 * 碰人
		 */
		public static final int Person = 1;
	}

	
	
	public class KnockSongType {
		
		/**
		 * 随机
		 */
		public static final int Random = 1;
		
		
		/**
		 * 同曲种
		 */
		public static final int SongType = 2;
		
		/**
		 * 同时间
		 */
		public static final int Time = 3;
		
		
		/**
		 * mako
		 */
		public static final int Mako = 4;
	}
	
	
	
	/**
	 * Here no partner is -1 and male is 0. KnockSongFriendSongType uses 0 for no partner, and
	 * Gender uses 1 for male.
	 */
	public class KnockSongFriendSex {
		
		/**
		 * alone knock
		 */
		public static final int No = -1;
		
		/**
		 * male
		 */
		public static final int Man = 0;
		
		/**
		 * female
		 */
		public static final int Woman = 1;
		
	}
	
	
	public class KnockSongFriendSongType {
		
		/**
		 * alone knock
		 */
		public static final int No = 0;
		
		/**
		 * same songType
		 */
		public static final int Same = 1;
		
		/**
		 * different songType
		 */
		public static final int Different = 2;
		
	}

	
	/**
	 *  总碰撞类型数量
	 */
	public final static int totalKnockTypeNumber = 2;
	
}
