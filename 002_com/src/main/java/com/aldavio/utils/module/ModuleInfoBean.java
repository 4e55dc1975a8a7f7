package com.aldavio.utils.module;

/**
 * Name and version of one module (jar) of the application.
 */
public class ModuleInfoBean {
	private final String moduleName;
	private final String moduleVersion;

	public ModuleInfoBean(String moduleName, String moduleVersion) {
		this.moduleName = moduleName;
		this.moduleVersion = moduleVersion;
	}

	public String getModuleName() {
		return moduleName;
	}

	public String getModuleVersion() {
		return moduleVersion;
	}
}
