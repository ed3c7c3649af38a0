/*
 * Holds one user's display preferences as a cached JPA entity in USER_CONTEXT, keyed by user name,
 * with a read-only link to the matching UserDetail row. The preferences are date format, fieldset
 * position and width, locale, theme, layout and two further string settings. Callers build it
 * through the preference constructor, then set the user name and detail separately, because that
 * constructor sets neither. equals and hashCode compare the same nine fields and both leave out
 * userName, so two users with identical preferences and details count as equal. Each of equals,
 * hashCode and toString logs any exception and falls back to the Object version.
 */
package com.jalvilia.rapiddeploy.domain.user;

import com.jalvilia.rapiddeploy.domain.security.UserDetail;

import jakarta.persistence.Cacheable;
import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.Id;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.OneToOne;
import jakarta.persistence.Table;

import java.io.Serializable;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

@Entity
@Cacheable
@Table( name = "USER_CONTEXT" )
public class UserContext implements Serializable
{
	/**
	 * Shared logger, used only by the fallback paths of hashCode, equals and toString.
	 */
	private static final Log log = LogFactory.getLog( UserContext.class );

	private static final long serialVersionUID = -6933821804159500127L;

	/**
	 * Primary key; the userDetail join below reads the same USERNAME column, so the id also
	 * decides which UserDetail is linked.
	 */
	@Id
	@Column( name = "USERNAME" )
	private String userName;

	/**
	 * The join shares USERNAME with the id and is neither insertable nor updatable, so the link is
	 * written only through userName; setUserDetail changes the object graph but not that column.
	 */
	@OneToOne
	@JoinColumn( name = "USERNAME", updatable = false, insertable = false, referencedColumnName = "USERNAME" )
	private UserDetail userDetail;

	@Column( name = "DATE_FORMAT" )
	private String dateFormat;

	/**
	 * Filled from the constructor's showPager argument and from setTutorialVersion.
	 */
	@Column( name = "SHOW_PAGER" )
	private String tutorialVersion;

	@Column( name = "FIELDSET_POSITION" )
	private String fieldsetPosition;

	@Column( name = "FIELDSET_WIDTH" )
	private String fieldsetWidth;

	/**
	 * Filled from the constructor's viewType argument.
	 */
	@Column( name = "VIEW_TYPE" )
	private String autoRefreshInterval;

	@Column( name = "LOCALE" )
	private String locale;

	@Column( name = "THEME_NAME" )
	private String themeName;

	@Column( name = "LAYOUT_NAME" )
	private String layoutName;

	public UserContext()
	{
	}

	/**
	 * @param dateFormat
	 * @param showPager
	 * @param fieldsetPosition
	 * @param fieldsetWidth
	 * @param viewType
	 * @param locale
	 * @param themeName
	 * @param layoutName
	 */
	public UserContext( String dateFormat, String showPager, String fieldsetPosition, String fieldsetWidth,
						String viewType, String locale, String themeName, String layoutName )
	{
		// Sets every preference field but leaves userName and userDetail null, so set the user
		// name before persisting, since JPA needs an id.
		super();
		this.dateFormat = dateFormat;
		// The showPager argument lands in tutorialVersion, and viewType below lands in
		// autoRefreshInterval.
		this.tutorialVersion = showPager;
		this.fieldsetPosition = fieldsetPosition;
		this.fieldsetWidth = fieldsetWidth;
		this.locale = locale;
		this.themeName = themeName;
		this.layoutName = layoutName;
		this.autoRefreshInterval = viewType;
	}

	/**
	 * @param userName
	 */
	public void setUserName( String userName )
	{
		this.userName = userName;
	}

	/**
	 * @return the userName
	 */
	public String getUserName()
	{
		return userName;
	}

	/**
	 * @return a copy of the userDetail
	 */
	public UserDetail getUserDetail()
	{
		// Hands back the result of UserDetail.clone() rather than the held reference, or null when
		// no detail is linked.
		if( userDetail != null )
			return (UserDetail) userDetail.clone();
		else
			return userDetail;
	}

	/**
	 * @return the dateFormat
	 */
	public String getDateFormat()
	{
		return dateFormat;
	}

	/**
	 * @return the tutorialVersion
	 */
	public String getTutorialVersion()
	{
		return tutorialVersion;
	}

	/**
	 * @return the fieldsetPosition
	 */
	public String getFieldsetPosition()
	{
		return fieldsetPosition;
	}

	/**
	 * @return the fieldsetWidth
	 */
	public String getFieldsetWidth()
	{
		return fieldsetWidth;
	}

	/**
	 * @return the locale
	 */
	public String getLocale()
	{
		return locale;
	}

	/**
	 * @return the themeName
	 */
	public String getThemeName()
	{
		return themeName;
	}

	/**
	 * @return the layoutName
	 */
	public String getLayoutName()
	{
		return layoutName;
	}

	/**
	 * @return the autoRefreshInterval
	 */
	public String getAutoRefreshInterval()
	{
		return autoRefreshInterval;
	}

	/**
	 * @param userDetail
	 */
	public void setUserDetail( UserDetail userDetail )
	{
		// Stores the reference as given, unlike the getter, which returns a clone.
		this.userDetail = userDetail;
	}

	/**
	 * @param dateFormat
	 *            the dateFormat to set
	 */
	public void setDateFormat( String dateFormat )
	{
		this.dateFormat = dateFormat;
	}

	/**
	 * @param showPager
	 *            the tutorialVersion to set
	 */
	public void setTutorialVersion( String showPager )
	{
		this.tutorialVersion = showPager;
	}

	/**
	 * @param fieldsetPosition
	 *            the fieldsetPosition to set
	 */
	public void setFieldsetPosition( String fieldsetPosition )
	{
		this.fieldsetPosition = fieldsetPosition;
	}

	/**
	 * @param fieldsetWidth
	 *            the fieldsetWidth to set
	 */
	public void setFieldsetWidth( String fieldsetWidth )
	{
		this.fieldsetWidth = fieldsetWidth;
	}

	/**
	 * @param autoRefreshInterval
	 *            the autoRefreshInterval to set
	 */
	public void setAutoRefreshInterval( String autoRefreshInterval )
	{
		this.autoRefreshInterval = autoRefreshInterval;
	}

	/**
	 * @param locale
	 *            the locale to set
	 */
	public void setLocale( String locale )
	{
		this.locale = locale;
	}

	/**
	 * @param themeName
	 */
	public void setThemeName( String themeName )
	{
		this.themeName = themeName;
	}

	/**
	 * @param layoutName
	 *            the layoutName to set
	 */
	public void setLayoutName( String layoutName )
	{
		this.layoutName = layoutName;
	}

	@Override
	public int hashCode()
	{
		try
		{
			// Folds each field with a 31 multiplier, starting from 1, and counts null as 0; e.g.
			// with only dateFormat set, to a string whose hash is h, the result is (31 + h) times
			// 31 to the eighth power, wrapping on int overflow.
			final int prime = 31;
			int result = 1;
			// userName is not part of the hash, matching equals.
			result = prime * result + ( ( dateFormat == null ) ? 0 : dateFormat.hashCode() );
			result = prime * result + ( ( fieldsetPosition == null ) ? 0 : fieldsetPosition.hashCode() );
			result = prime * result + ( ( fieldsetWidth == null ) ? 0 : fieldsetWidth.hashCode() );
			result = prime * result + ( ( layoutName == null ) ? 0 : layoutName.hashCode() );
			result = prime * result + ( ( locale == null ) ? 0 : locale.hashCode() );
			result = prime * result + ( ( tutorialVersion == null ) ? 0 : tutorialVersion.hashCode() );
			result = prime * result + ( ( themeName == null ) ? 0 : themeName.hashCode() );
			// This term depends on UserDetail's own hashCode.
			result = prime * result + ( ( userDetail == null ) ? 0 : userDetail.hashCode() );
			result = prime * result + ( ( autoRefreshInterval == null ) ? 0 : autoRefreshInterval.hashCode() );
			return result;
		}
		catch( Exception e )
		{
			log.error( e.getMessage(), e );
			// Any exception from a field's hashCode falls back to the identity hash.
			return super.hashCode();
		}

	}

	/*
	 * (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals( Object obj )
	{
		try
		{
			if( this == obj )
				return true;
			if( obj == null )
				return false;
			// Accepts obj only when its class is this object's class or a subclass of it.
			if( !getClass().isAssignableFrom( obj.getClass() ) )
				return false;
			// Compares the same fields as hashCode, in the same order, each null-safe: two nulls
			// match, and one null against a value does not.
			UserContext other = (UserContext) obj;
			if( dateFormat == null )
			{
				if( other.dateFormat != null )
					return false;
			}
			else if( !dateFormat.equals( other.dateFormat ) )
				return false;
			if( fieldsetPosition == null )
			{
				if( other.fieldsetPosition != null )
					return false;
			}
			else if( !fieldsetPosition.equals( other.fieldsetPosition ) )
				return false;
			if( fieldsetWidth == null )
			{
				if( other.fieldsetWidth != null )
					return false;
			}
			else if( !fieldsetWidth.equals( other.fieldsetWidth ) )
				return false;
			if( layoutName == null )
			{
				if( other.layoutName != null )
					return false;
			}
			else if( !layoutName.equals( other.layoutName ) )
				return false;
			if( locale == null )
			{
				if( other.locale != null )
					return false;
			}
			else if( !locale.equals( other.locale ) )
				return false;
			if( tutorialVersion == null )
			{
				if( other.tutorialVersion != null )
					return false;
			}
			else if( !tutorialVersion.equals( other.tutorialVersion ) )
				return false;
			if( themeName == null )
			{
				if( other.themeName != null )
					return false;
			}
			else if( !themeName.equals( other.themeName ) )
				return false;
			if( userDetail == null )
			{
				if( other.userDetail != null )
					return false;
			}
			else if( !userDetail.equals( other.userDetail ) )
				return false;
			if( autoRefreshInterval == null )
			{
				if( other.autoRefreshInterval != null )
					return false;
			}
			else if( !autoRefreshInterval.equals( other.autoRefreshInterval ) )
				return false;
			return true;
		}
		catch( Exception e )
		{
			log.error( e.getMessage(), e );
			// After an exception, falls back to identity comparison.
			return super.equals( obj );
		}
	}

	/*
	 * (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString()
	{
		try
		{
			// userName is absent from the text; userDetail is rendered through its own toString.
			return "UserContext [userDetail=" + userDetail + ", dateFormat=" + dateFormat + ", tutorialVersion="
					+ tutorialVersion + ", fieldsetPosition=" + fieldsetPosition + ", fieldsetWidth=" + fieldsetWidth
					+ ", autoRefreshInterval=" + autoRefreshInterval + ", locale=" + locale + ", themeName=" + themeName
					+ ", layoutName=" + layoutName + "]";
		}
		catch( Exception e )
		{
			log.error( e.getMessage(), e );
			return super.toString();
		}
	}

}
