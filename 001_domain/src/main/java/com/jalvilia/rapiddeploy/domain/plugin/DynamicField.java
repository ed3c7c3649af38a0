/*
 * Describes one configurable input field of a plugin form, with its label, kind, constraints and a
 * single string value, and checks a candidate value against those constraints. Each value view
 * reads and writes fieldValue: getOption and setOption treat it as a boolean, getChoicesSelected
 * and setChoicesSelected as a comma list, and getEntries and setEntries as a JSON object, so only
 * one view fits a given field at a time. The offered options are kept separately in listOfChoices
 * as a comma list. The transient list and flag fields are rebuilt on each get and skipped by Java
 * serialization. validate reads mandatory, regularExpression, classType and the bounds, in that
 * order.
 */
package com.jalvilia.rapiddeploy.domain.plugin;

import com.jalvilia.rapiddeploy.exceptions.ValidationException;

import jakarta.xml.bind.annotation.XmlEnum;
import jakarta.xml.bind.annotation.XmlTransient;
import jakarta.xml.bind.annotation.XmlType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import lombok.AccessLevel;
import lombok.Getter;
import lombok.Setter;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * propOrder fixes the JAXB element order; the value views marked XmlTransient below are left out,
 * so only fieldValue and listOfChoices carry their data.
 */
@Getter
@Setter
@XmlType(propOrder = { "headerTitle", "headerLayout", "fieldKey", "fieldValue", "label", "listOfChoices", "type",
		"mandatory", "helpText", "toolTipText", "style", "classType", "regularExpression", "minimumValue",
		"maximumValue" })
public class DynamicField implements Serializable {

	// Used by the enum toString overrides and by the equals, hashCode and toString fallbacks to
	// record exceptions they catch.
	private static final Log log = LogFactory.getLog(DynamicField.class);

	private static final long serialVersionUID = -5100604303264547458L;

	// Input kinds for the field; type defaults to TEXT, and XmlEnum maps each constant by its
	// name.
	@XmlEnum
	public static enum Type {
		TEXT, SECRET, TEXTAREA, RADIO, SELECTONE, SELECTMANY, CHECKONE, CHECKMANY, DIRECTORY, ENTRIES_TABLE;

		/**
		 * Returns the declared constant name, for example SELECTMANY, and falls back to Enum's own
		 * toString only if that call throws.
		 */
		@Override
		public String toString() {
			try {
				return name();

			} catch (Exception e) {
				log.error(e.getMessage(), e);
			}

			return super.toString();
		};

	};

	// How a section header groups its fields; headerLayout defaults to TABLE.
	@XmlEnum
	public static enum Layout {
		TABLE, TAB;

		/**
		 * Same name-based toString as Type, so TAB prints as TAB.
		 */
		@Override
		public String toString() {
			try {
				return name();

			} catch (Exception e) {
				log.error(e.getMessage(), e);
			}

			return super.toString();
		};
	}

	private String label;

	// DynamicFieldHelper.findDynamicFields matches against this key as a case-insensitive
	// substring.
	private String fieldKey;

	// Holds the value in whichever text form its view uses: "true" or "false", a comma list such
	// as "a,b", or a JSON object such as {"k":"v"}.
	private String fieldValue;

	// Comma-separated options offered to the user, parsed by getChoices and rebuilt by setChoices.
	private String listOfChoices;

	private Type type = Type.TEXT;

	// Stays "true" or "false" because the only setter normalizes its input; validate reads it back
	// with Boolean.valueOf.
	@Setter(value = AccessLevel.NONE)
	private String mandatory = Boolean.FALSE.toString();

	private String helpText;

	private String toolTipText;

	// Cache overwritten from fieldValue on every getOption call.
	@Setter(value = AccessLevel.NONE)
	@Getter(value = AccessLevel.NONE)
	private transient Boolean option = Boolean.FALSE;

	private String style;

	// Rebuilt from listOfChoices on every getChoices call, so changes made to a returned list are
	// not written back.
	@Setter(value = AccessLevel.NONE)
	@Getter(value = AccessLevel.NONE)
	private transient List<String> choices;

	// Rebuilt from fieldValue on every getChoicesSelected call; changes go back only through
	// setChoicesSelected.
	@Setter(value = AccessLevel.NONE)
	@Getter(value = AccessLevel.NONE)
	private transient List<String> choicesSelected;

	private String headerTitle;

	private Layout headerLayout = Layout.TABLE;

	// Compared with canonical class names such as java.lang.Integer to choose the numeric check in
	// validate; any other value skips range checking.
	private String classType;

	private String regularExpression;

	// Bounds are text, parsed with the type named by classType, and inclusive: with minimum "1"
	// and maximum "10", both 1 and 10 pass.
	private String minimumValue;

	private String maximumValue;

	/**
	 * The {@link DynamicBean} associated with the field.
	 */
	@Getter(value = AccessLevel.NONE)
	private transient DynamicBean fieldBean = null;

	@XmlTransient
	public Boolean getOption() {
		// Boolean.valueOf ignores case and accepts null, so "TRUE" gives true while null, "" or
		// "yes" give false.
		option = Boolean.valueOf(fieldValue);

		return option;
	}

	public void setOption(Boolean option) {
		this.option = option;
		// Writes "true" or "false"; a null option writes the text "null", which getOption then
		// reads as false.
		fieldValue = String.valueOf(option);
	}

	/**
	 * Stores the mandatory flag normalized to "true" or "false".
	 * 
	 * @param mandatory
	 */
	public void setMandatory(String mandatory) {
		// parseBoolean ignores case, so "True" is stored as "true" and null or "yes" as "false".
		this.mandatory = Boolean.toString(Boolean.parseBoolean(mandatory));
	}

	@XmlTransient
	public DynamicBean getFieldBean() {
		return fieldBean;
	}

	@XmlTransient
	public List<String> getChoices() {
		// A fresh list each call: " a, ,b " yields [a, b] because split skips empty tokens and the
		// blank check drops whitespace-only ones.
		choices = new ArrayList<String>();

		if (StringUtils.isNotBlank(listOfChoices)) {

			for (String choice : StringUtils.split(listOfChoices, ",")) {

				if (StringUtils.isNotBlank(choice.trim())) {
					choices.add(choice.trim());
				}
			}
		}

		return choices;
	}

	public void setChoices(List<String> choiceList) {

		if (choiceList != null && !choiceList.isEmpty()) {
			// Joins without trimming or escaping, so a choice containing a comma, such as "x,y",
			// reads back as two choices.
			listOfChoices = StringUtils.join(choiceList, ",");

		} else {
			// Null or empty input stores an empty string, which getChoices turns into an empty
			// list.
			listOfChoices = "";
		}
	}

	/**
	 * Retrieves the list of {@link DynamicEntry}, based upon the JSON encoded in
	 * getFieldValue.
	 * 
	 * @return
	 * @throws JSONException
	 */
	@XmlTransient
	public List<DynamicEntry> getEntries() throws JSONException {
		List<DynamicEntry> entries = new ArrayList<DynamicEntry>();

		// A blank value yields an empty list; otherwise the text must be a JSON object, or the
		// JSONObject constructor throws JSONException.
		if (StringUtils.isNotBlank(getFieldValue())) {
			JSONObject obj = new JSONObject(getFieldValue());

			for (@SuppressWarnings("rawtypes")
			Iterator iterator = obj.keys(); iterator.hasNext();) {

				String key = iterator.next().toString();
				// Each value is turned into text with toString, so a number 5 becomes "5"; the
				// order follows the JSONObject key iteration, not the stored text.
				entries.add(new DynamicEntry(key, obj.get(key).toString()));
			}
		}

		return entries;
	}

	public void setEntries(List<DynamicEntry> entries) throws JSONException {
		// Starting from an empty object means a null list stores "{}", which getEntries reads back
		// as no entries.
		JSONObject obj = new JSONObject();

		if (entries != null) {

			for (DynamicEntry entry : entries) {

				// Null entries and null keys are skipped; a repeated key keeps the last value put.
				if (entry != null && entry.getKey() != null) {
					obj.put(entry.getKey(), entry.getValue());
				}
			}
		}

		// Replaces the whole value, discarding any earlier boolean or comma-list content.
		setFieldValue(obj.toString());
	}

	@XmlTransient
	public List<String> getChoicesSelected() {
		// Same parsing as getChoices but over fieldValue: "a, b," yields [a, b].
		choicesSelected = new ArrayList<String>();

		if (StringUtils.isNotBlank(fieldValue)) {

			for (String choice : StringUtils.split(fieldValue, ",")) {

				if (StringUtils.isNotBlank(choice.trim())) {
					choicesSelected.add(choice.trim());
				}
			}
		}

		return choicesSelected;
	}

	public void setChoicesSelected(List<String> choicesSelected) {

		if (choicesSelected != null && !choicesSelected.isEmpty()) {
			// As with setChoices, a selection containing a comma splits into two on the next read.
			fieldValue = StringUtils.join(choicesSelected, ",");

		} else {
			fieldValue = "";
		}
	}

	@Override
	public boolean equals(Object obj) {
		try {

			if (this == obj) {
				return true;

			}

			if (obj == null) {
				return false;
			}

			// Accepts obj only when its class is this object's class or a subclass of it, which
			// makes the cast below succeed.
			if (!this.getClass().isAssignableFrom(obj.getClass())) {
				return false;
			}

			DynamicField other = (DynamicField) obj;

			// Fields are compared one by one with null-safe equality, key first; headerLayout and
			// the transient fields are not compared.
			if (fieldKey == null) {

				if (other.fieldKey != null) {
					return false;
				}

			} else if (!fieldKey.equals(other.fieldKey)) {
				return false;
			}

			if (fieldValue == null) {

				if (other.fieldValue != null) {
					return false;
				}

			} else if (!fieldValue.equals(other.fieldValue)) {
				return false;
			}

			if (helpText == null) {

				if (other.helpText != null) {
					return false;
				}

			} else if (!helpText.equals(other.helpText)) {
				return false;
			}

			if (toolTipText == null) {

				if (other.toolTipText != null) {
					return false;
				}

			} else if (!toolTipText.equals(other.toolTipText)) {
				return false;
			}

			if (label == null) {

				if (other.label != null) {
					return false;
				}

			} else if (!label.equals(other.label)) {
				return false;
			}

			if (listOfChoices == null) {

				if (other.listOfChoices != null) {
					return false;
				}

			} else if (!listOfChoices.equals(other.listOfChoices)) {
				return false;
			}

			if (mandatory == null) {

				if (other.mandatory != null) {
					return false;
				}

			} else if (!mandatory.equals(other.mandatory)) {
				return false;
			}

			if (style == null) {

				if (other.style != null) {
					return false;
				}

			} else if (!style.equals(other.style)) {
				return false;
			}

			if (type != other.type) {
				return false;
			}

			if (maximumValue == null) {

				if (other.maximumValue != null) {
					return false;
				}

			} else if (!maximumValue.equals(other.maximumValue)) {
				return false;
			}

			if (minimumValue == null) {

				if (other.minimumValue != null) {
					return false;
				}

			} else if (!minimumValue.equals(other.minimumValue)) {
				return false;
			}

			if (regularExpression == null) {

				if (other.regularExpression != null) {
					return false;
				}

			} else if (!regularExpression.equals(other.regularExpression)) {
				return false;
			}

			if (headerTitle == null) {

				if (other.headerTitle != null) {
					return false;
				}

			} else if (!headerTitle.equals(other.headerTitle)) {
				return false;
			}

			if (classType == null) {

				if (other.classType != null) {
					return false;
				}

			} else if (!classType.equals(other.classType)) {
				return false;
			}

			return true;

		} catch (Exception e) {
			// On any exception, logs it and falls back to identity comparison through
			// Object.equals.
			log.error(e.getMessage(), e);
		}

		return super.equals(obj);
	}

	@Override
	public int hashCode() {
		try {
			// reflectionHashCode reads each non-static, non-transient field, so the transient
			// caches and fieldBean do not affect the hash.
			return HashCodeBuilder.reflectionHashCode(this);

		} catch (Exception e) {
			log.error(e.getMessage(), e);
		}

		return super.hashCode();
	}

	@Override
	public String toString() {
		try {
			// Reflective listing of the non-static, non-transient fields, one per line.
			return ToStringBuilder.reflectionToString(this, ToStringStyle.MULTI_LINE_STYLE);

		} catch (Exception e) {
			log.error(e.getMessage(), e);
		}

		return super.toString();
	}

	/**
	 * Validating the value of the specified field to ensure the validity.
	 * 
	 * @param value
	 * @throws ValidationException
	 * 
	 */
	public void validate(Object value) throws ValidationException {
		// Null is treated as the empty string, so a mandatory field rejects null as blank.
		String stringValue = value == null ? "" : value.toString();

		if (Boolean.valueOf(getMandatory()) && StringUtils.isBlank(stringValue)) {
			throw new ValidationException("The field [" + getLabel() + "] is mandatory and requires a value.");
		}

		// matches requires the whole value to fit the pattern, and an empty optional value is
		// tested too, so the pattern \d+ rejects it.
		if (StringUtils.isNotBlank(getRegularExpression()) && !stringValue.matches(getRegularExpression())) {
			throw new ValidationException("The field [" + getLabel() + "] value [" + stringValue
					+ "] does not match the regular expression [" + getRegularExpression() + "].");
		}

		// Numeric checks run only when classType is set and the value is not blank, after the
		// mandatory and pattern checks have passed.
		if (StringUtils.isNotBlank(getClassType()) && StringUtils.isNotBlank(stringValue)) {
			try {

				if (getClassType().equals(Integer.class.getCanonicalName())) {
					// Example: with classType java.lang.Integer and bounds "1" and "10", value
					// "12" parses, passes the minimum test and fails the maximum one; "12.5" fails
					// parsing.
					int val = Integer.parseInt(stringValue);

					if (StringUtils.isNotBlank(getMinimumValue()) && val < Integer.parseInt(getMinimumValue())) {
						throw new ValidationException("The field [" + getLabel() + "] value [" + stringValue
								+ "] is less than the minimum value [" + getMinimumValue() + "].");
					}

					if (StringUtils.isNotBlank(getMaximumValue()) && val > Integer.parseInt(getMaximumValue())) {
						throw new ValidationException("The field [" + getLabel() + "] value [" + stringValue
								+ "] is more than the maximum value [" + getMaximumValue() + "].");
					}

				} else if (getClassType().equals(Long.class.getCanonicalName())) {
					long val = Long.parseLong(stringValue);

					if (StringUtils.isNotBlank(getMinimumValue()) && val < Long.parseLong(getMinimumValue())) {
						throw new ValidationException("The field [" + getLabel() + "] value [" + stringValue
								+ "] is less than the minimum value [" + getMinimumValue() + "].");
					}

					if (StringUtils.isNotBlank(getMaximumValue()) && val > Long.parseLong(getMaximumValue())) {
						throw new ValidationException("The field [" + getLabel() + "] value [" + stringValue
								+ "] is more than the maximum value [" + getMaximumValue() + "].");
					}

				} else if (getClassType().equals(Double.class.getCanonicalName())) {
					// Double.parseDouble also accepts forms such as "1e3", which is then checked
					// as 1000.
					double val = Double.parseDouble(stringValue);

					if (StringUtils.isNotBlank(getMinimumValue()) && val < Double.parseDouble(getMinimumValue())) {
						throw new ValidationException("The field [" + getLabel() + "] value [" + stringValue
								+ "] is less than the minimum value [" + getMinimumValue() + "].");
					}

					if (StringUtils.isNotBlank(getMaximumValue()) && val > Double.parseDouble(getMaximumValue())) {
						throw new ValidationException("The field [" + getLabel() + "] value [" + stringValue
								+ "] is more than the maximum value [" + getMaximumValue() + "].");
					}
				}

			} catch (NumberFormatException nfe) {
				// Parse failures of the value or of either bound all land here and are reported
				// with this message.
				throw new ValidationException("The field [" + getLabel() + "] value [" + stringValue + "] is not a number.");
			}
		}
	}

}
