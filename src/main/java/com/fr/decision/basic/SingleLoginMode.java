/*
 * Lists the single-login policies with fixed int codes 0 to 2 and converts them from codes or enum
 * names.
 */
package com.fr.decision.basic;

import com.fr.stable.db.constant.IntegerType;

public enum SingleLoginMode implements IntegerType {
		//无起效策略
		NONE(0),
		//后来登录的起效
		LATER_FIRST(1),
		//先前登录的起效
		FORMER_FIRST(2);

		private int value;

		SingleLoginMode(int value){
			this.value = value;
		}

		public int toInteger(){
			return this.value;
		}

		public static SingleLoginMode parse(int value){
			for(SingleLoginMode mode : SingleLoginMode.values()){
				if(mode.value == value){
					return mode;
				}
			}

			// Unmatched codes fall back to NONE.
			return NONE;
		}

		public static SingleLoginMode parse(String name){
			for(SingleLoginMode mode : SingleLoginMode.values()){
				if(name != null && name.equals(mode.name())){
					return mode;
				}
			}
			// Unmatched names, null included, also fall back to NONE; matching is exact and
			// case-sensitive.
			return NONE;
		}
}
