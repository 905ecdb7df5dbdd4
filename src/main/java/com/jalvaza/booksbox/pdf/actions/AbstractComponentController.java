/*
 * Maps action ids to public methods of the managed component and calls them by reflection. The
 * constructor builds the id-to-method table once. invoke looks up the action's id and passes
 * unknown ids to the parent controller. ActionEx objects are created lazily, one per id.
 */
package com.jalvaza.booksbox.pdf.actions;

import android.app.Activity;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * 按组件类上的@ActionTarget/@ActionMethodDef和方法上的@ActionMethod, 把Action的id对应到组件的方法,
 * 用反射调用. 组件中没有对应方法的Action交给父controller.
 */
public abstract class AbstractComponentController<ManagedComponent> implements
		IActionController<ManagedComponent> {

	private final IActionController<?> parent;

	private final ManagedComponent managedComponent;

	/**
	 * Caches one ActionEx per id, so repeated lookups return the same listener and its parameters.
	 */
	private final Map<Integer, ActionEx> actions = new HashMap<Integer, ActionEx>();

	private final Map<Integer, Method> methods = new HashMap<Integer, Method>();

	protected AbstractComponentController(Activity base, IActionController<?> parent,
			ManagedComponent managedComponent) {
		this.parent = parent;
		this.managedComponent = managedComponent;

		Class<?> clazz = managedComponent.getClass();
		ActionTarget target = clazz.getAnnotation(ActionTarget.class);
		if (target != null) {
			for (ActionMethodDef def : target.actions()) {
				try {
					// A method named in ActionMethodDef must be public and take exactly one
					// ActionEx; if it does not, construction fails with IllegalArgumentException.
					methods.put(def.id(), clazz.getMethod(def.method(), ActionEx.class));
				} catch (NoSuchMethodException e) {
					throw new IllegalArgumentException("No action method: " + def.method(), e);
				}
			}
		}
		// This loop runs after the class-level definitions, so an @ActionMethod id overrides an
		// ActionMethodDef with the same id.
		for (Method method : clazz.getMethods()) {
			ActionMethod annotation = method.getAnnotation(ActionMethod.class);
			if (annotation != null) {
				for (int id : annotation.ids()) {
					methods.put(id, method);
				}
			}
		}
	}

	@Override
	public ActionEx getOrCreateAction(int id) {
		ActionEx action = actions.get(id);
		if (action == null) {
			action = new ActionEx(this, id);
			actions.put(id, action);
		}
		return action;
	}

	@Override
	public void invoke(ActionEx action) {
		Method method = methods.get(action.id);
		if (method == null) {
			// With no parent, an unmapped action is silently ignored.
			if (parent != null) {
				parent.invoke(action);
			}
			return;
		}
		try {
			method.invoke(managedComponent, action);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		} catch (InvocationTargetException e) {
			// Rethrows the exception that the handler itself threw, wrapped as unchecked.
			throw new RuntimeException(e.getCause());
		}
	}
}
