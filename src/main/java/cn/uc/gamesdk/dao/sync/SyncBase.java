/*
 * Compares the internal and sd card copies of a record list and collects what each side lacks or
 * holds in an older form. sync calls loadRecords first and does nothing when there is no sd list.
 * Otherwise it checks both directions and hands the combined list to applyDifferSets once.
 */
package cn.uc.gamesdk.dao.sync;

import java.util.ArrayList;

/**
 * 内部存储与sd卡上两份登录历史的双向同步
 */
public abstract class SyncBase<T> {

	protected ArrayList<T> internalRecords;
	/** 没有sd卡时为null */
	protected ArrayList<T> sdCardRecords;

	public void sync() {
		loadRecords();
		if (sdCardRecords == null) {
			return;
		}
		ArrayList<DifferSet<T>> differSets = new ArrayList<DifferSet<T>>();
		// Example: account A with time 200 internally and 100 on the sd card yields one update
		// with location 0. Equal times yield no entry.
		genDifferSets(internalRecords, sdCardRecords, 0, differSets);
		genDifferSets(sdCardRecords, internalRecords, 1, differSets);
		applyDifferSets(differSets);
	}

	/**
	 * 另一处没有的记录要插入，另一处登录时间较旧的记录要更新
	 */
	private void genDifferSets(ArrayList<T> records, ArrayList<T> otherRecords, int location, ArrayList<DifferSet<T>> differSets) {
		for (T record : records) {
			T other = null;
			for (T o : otherRecords) {
				if (sameAccount(record, o)) {
					other = o;
					break;
				}
			}
			if (other == null) {
				differSets.add(new DifferSet<T>("insert", location, record));
			} else if (compareLoginTime(record, other) > 0) {
				differSets.add(new DifferSet<T>("update", location, record));
			}
		}
	}

	/** 读取internalRecords和sdCardRecords */
	protected abstract void loadRecords();

	protected abstract void applyDifferSets(ArrayList<DifferSet<T>> differSets);

	protected abstract boolean sameAccount(T src, T dest);

	/** src较新时返回正数 */
	protected abstract int compareLoginTime(T src, T dest);
}
