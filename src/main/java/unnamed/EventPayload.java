/*
 * Carries an event's source element and target, both fixed at construction, plus a changeable
 * value that stays null until setValue is called.
 */
package unnamed;

public class EventPayload {
	
	public EventPayload(Element3 element, Target target){
		this.source = element;
		this.target = target;
	}
	
	public Element3 getSource(){
		return source;
	}
	
	public Object getValue(){
		return value;
	}
	
	public void setValue(Object nv){
		this.value = nv;
	}
	
	public Target getTarget(){
		return target;
	}
	
	private Element3 source;
	private Object value = null;
	private Target target;
}
