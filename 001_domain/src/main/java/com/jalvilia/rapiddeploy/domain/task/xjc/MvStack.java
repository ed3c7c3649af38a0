package com.jalvilia.rapiddeploy.domain.task.xjc;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for anonymous complex type.
 * <p>
 * The following schema fragment specifies the expected content contained
 * within this class.
 * <p>
 * 
 * <pre>
 * stack extends mv-param
 * &lt;complexType&gt;
 *   &lt;simpleContent&gt;
 *     &lt;extension base="&lt;http://www.w3.org/2001/XMLSchema&gt;string"&gt;
 *       &lt;attribute name="direction" type="{http://www.w3.org/2001/XMLSchema}string" /&gt;
 *     &lt;/extension&gt;
 *   &lt;/simpleContent&gt;
 * &lt;/complexType&gt;
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
public class MvStack extends MvParam {
	/**
	 * The "direction" attribute is added on top of the attributes and text value inherited from
	 * MvParam.
	 */
	private static final long serialVersionUID = -3999189457621298574L;
	@XmlAttribute
	protected String direction;

	public String getDirection() {
		// An absent direction attribute reads as "in", but the field itself stays null, so
		// marshalling omits the attribute.
		if (direction == null) {
			return "in";
		}
		return direction;
	}

	public void setDirection(String value) {
		this.direction = value;
	}

}
