/*
 * Pairs a filter's Class with the name shown for it. Only the name can change after construction,
 * and it drives both toString and the natural ordering.
 */
package com.brirador.neuron.filter.primaryfilter;

public class PrimaryFilterBean implements Comparable<PrimaryFilterBean> {
	private Class<?> loadedClass;
	private String displayName;

	public PrimaryFilterBean(Class<?> loadedClass, String displayName) {
		this.loadedClass = loadedClass;
		this.displayName = displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public Class<?> getLoadedClass() {
		return loadedClass;
	}

	public String getDisplayName() {
		return displayName;
	}

	public String getQualifiedClassName() {
		if (loadedClass != null) {
			return loadedClass.getName();
		}
		return null;
	}

	@Override
	public String toString() {
		return displayName;
	}

	@Override
	public int compareTo(PrimaryFilterBean bean) {
		// Uses case-sensitive String order, so "Zeta" sorts before "alpha"; a null name on either
		// side throws.
		return displayName.compareTo(bean.displayName);
	}

}
