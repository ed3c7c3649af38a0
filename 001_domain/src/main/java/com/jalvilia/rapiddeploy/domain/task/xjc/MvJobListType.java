package com.jalvilia.rapiddeploy.domain.task.xjc;

import com.jalvilia.rapiddeploy.utilities.bean.BeanAuditer;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * Java class for job-stackType complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 * 
 * <pre>
 * &lt;complexType name="job-stackType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence maxOccurs="unbounded">
 *         &lt;element ref="{}stack"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "job-stackType",
		propOrder = "stack")
public class MvJobListType implements Serializable {

	private static final long serialVersionUID = -7704331524404838085L;
	@XmlElement(required = true)
	protected List<Stack> stack;

	/**
	 * Gets the value of the stack property.
	 * 
	 * <p>
	 * This accessor method returns a reference to the live list,
	 * not a snapshot. Therefore any modification you make to the
	 * returned list will be present inside the JAXB object.
	 * This is why there is not a <CODE>set</CODE> method for the stack property.
	 * 
	 * <p>
	 * For example, to add a new item, do as follows:
	 * 
	 * <pre>
	 * getStack().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list {@link MvJobListType.Stack }
	 * 
	 * 
	 */
	public List<Stack> getStack() {
		// Lazily creates the list so callers never get null.
		if (stack == null) {
			stack = new ArrayList<Stack>();
		}
		return this.stack;
	}

	/**
	 * <p>
	 * Java class for anonymous complex type.
	 * 
	 * <p>
	 * The following schema fragment specifies the expected content contained within
	 * this class.
	 * 
	 * <pre>
	 * &lt;complexType>
	 *   &lt;simpleContent>
	 *     &lt;extension base="&lt;http://www.w3.org/2001/XMLSchema>string">
	 *       &lt;attribute name="direction" type="{http://www.w3.org/2001/XMLSchema}string" default="in" />
	 *     &lt;/extension>
	 *   &lt;/simpleContent>
	 * &lt;/complexType>
	 * </pre>
	 * 
	 * 
	 */
	@XmlAccessorType(XmlAccessType.FIELD)
	@XmlType(name = "")
	public static class Stack extends MvParam {

		/**
		 * Inherits its other members from MvParam; this class adds only direction.
		 */
		private static final long serialVersionUID = -3999189457621298574L;
		@XmlAttribute
		protected String direction;

		/**
		 * Gets the value of the direction property.
		 * 
		 * @return
		 *         possible object is {@link String }
		 * 
		 */
		public String getDirection() {
			// Returns the schema default "in" when the attribute is absent, while the field stays
			// null, so output leaves the attribute out.
			if (direction == null) {
				return "in";
			} else {
				return direction;
			}
		}

		/**
		 * Sets the value of the direction property.
		 * 
		 * @param value
		 *          allowed object is {@link String }
		 * 
		 */
		public void setDirection(String value) {
			this.direction = value;
		}

	}

	/**
	 * Falls back to the default Object text if the bean dump throws.
	 */
	@Override
	public String toString() {
		try {
			return BeanAuditer.toText(this);
		} catch (Exception e) {
			return super.toString();
		}
	}
}
