package com.brirador.ui.event;

import java.util.EventObject;

import javax.swing.JInternalFrame;

/**
 * Describes a change to one JInternalFrame. getType tells which change occurred.
 */
public class DesktopFrameEvent extends EventObject {

	private JInternalFrame internalFrame;
	private Type type;

	public DesktopFrameEvent(DesktopFrameSource source,
			JInternalFrame frame, Type type) {
		super(source);
		this.internalFrame = frame;
		this.type = type;
	}
	
	/**
	 * EventObject's source is transient, so after deserialization it is null and this returns
	 * null.
	 */
	public DesktopFrameSource getDesktopFrameSource() {
		return (source instanceof DesktopFrameSource) ?
				(DesktopFrameSource) source : null;
	}
	
	public JInternalFrame getInternalFrame() {
		return internalFrame;
	}
	
	public Type getType() {
		return this.type;
	}

	/**
	 * Provides the <i>Type-Safe Enumeration</i> pattern for
	 * enumerations of <code>DesktopFrameEvent</code> types.
	 */
	public static class Type {

		/**
		 * A <code>JInternalFrame</code> has been shown.
		 */
		public static final Type SHOWN = new Type();

		/**
		 * A <code>JInternalFrame</code> has been hidden.
		 */
		public static final Type HIDDEN = new Type();

		/**
		 * A <code>JInternalFrame</code> has been iconified.
		 */
		public static final Type ICONIFIED = new Type();

		/**
		 * A <code>JInternalFrame</code> has been deiconified.
		 */
		public static final Type DEICONIFIED = new Type();

		/**
		 * A <code>JInternalFrame</code> has been activated.
		 */
		public static final Type ACTIVATED = new Type();

		/**
		 * A <code>JInternalFrame</code> has been deactivated;
		 */
		public static final Type DEACTIVATED = new Type();

		/**
		 * Private constructor keeps the six constants as the only instances, so types can be
		 * compared with ==.
		 */
		private Type() {
		}

	}
}
