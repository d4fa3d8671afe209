/*
 * Comparator for CarsBean values that orders them by their initials string, with two marker values
 * forced to the ends and String.compareTo for the rest.
 */
package com.dortefen.jiazheng.utils;

import com.dortefen.jiazheng.bean.CarsFirstPageSortBean.CarsBean;

import java.util.Comparator;

public class PinyinComparator implements Comparator {

	@Override
	public int compare(Object o1, Object o2) {
		// Raw Comparator, so any argument that is not a CarsBean throws ClassCastException.
		CarsBean carsBean1 = (CarsBean) o1;
		CarsBean carsBean2 = (CarsBean) o2;

		return compareInitials(carsBean1, carsBean2);
	}

	public int compareInitials(CarsBean carsBean1, CarsBean carsBean2) {
		// "@" sorts first and "#" sorts last. Equal initials compare as 0.
		if (carsBean1.getInitials().equals(carsBean2.getInitials())) {
			return 0;
		}
		if (carsBean1.getInitials().equals("@")
				|| carsBean2.getInitials().equals("#")) {
			return -1;
		} else if (carsBean1.getInitials().equals("#")
				|| carsBean2.getInitials().equals("@")) {
			return 1;
		} else {
			// Case-sensitive UTF-16 order, for example "A" before "B" and "Z" before "a"; a null
			// initials value throws NullPointerException.
			return carsBean1.getInitials().compareTo(carsBean2.getInitials());
		}

	}

}
