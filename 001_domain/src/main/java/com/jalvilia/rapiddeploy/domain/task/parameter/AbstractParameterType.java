package com.jalvilia.rapiddeploy.domain.task.parameter;

import com.jalvilia.rapiddeploy.domain.task.Parameter;
import com.jalvilia.rapiddeploy.domain.task.xjc.MvParam;
import com.jalvilia.rapiddeploy.domain.task.xjc.MvTask;
import com.jalvilia.rapiddeploy.domain.xml.dictionary.DictionaryEntry;
import com.jalvilia.rapiddeploy.utilities.os.OsUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.BooleanUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.Strings;

/**
 * Base class for parameter types; subclasses extending from this class get consistent behavior. Parameter of this
 * type is not bounded to just simple input box where a single value could be passed. In order to provide
 * accepted values dynamically, Rapid Deploy offers a concept of a parameter type, really
 * an extension to a simple parameter of specific type, which could be used to provide
 * following : <br>
 * 1. Additional UI fields which depending on each other. This can be done by use of
 * <code><parameters></code> tag within <code><parameter></code> in task definition file
 * under <code><parametersconfig></code> section. <br>
 * 2. Additional UI fields which state is dependent on data dictionary entries, specific to
 * organization, project or target environment. Appearance, behavior (e.g. selected option in combo
 * box) can be based on dictionary entries. <br>
 * By default, parameter is of type <code>InputTextParameterType</code>, basically a textbox. Adding
 * <code><parameters></code> element to <code><parameter></code>, automatically creates
 * for us new versions of this parameter, each representing a <code><parameter></code>
 * <br>
 * Some parameters could be bound to dictionary entries. This usually happens in case some
 * combinations of information should be hidden. For instance, it makes no sense to show information about virtual env
 * provider for non virtualized environment <br>
 */
public abstract class AbstractParameterType implements DynamicParameterType {

	/**
	 * Parameter defined in task configuration file (TaskClass.xml)
	 */
	private Parameter parameter = new Parameter();

	/**
	 * Task which owns this parameter
	 */
	private MvTask task = new MvTask();

	/**
	 * Dictionary entries from task context
	 */
	private Collection<DictionaryEntry> dictionaryEntries = new ArrayList<DictionaryEntry>();

	/**
	 * List of MV params used to edit data. On save they are added to task params enriched with parameter value to
	 * simplify persistence.
	 */
	private List<MvParam> mvParams = new ArrayList<MvParam>();

	/**
	 * Parameter types are serializable through DynamicParameterType.
	 */
	private static final long serialVersionUID = -8886375909449792457L;

	/**
	 * Initializes object with passed parameters. It is very important to keep them consistent with those present in
	 * {@link #task task}. Therefore perform matching of MVParam objects with Parameter objects. Save values
	 * coming from passed task to {@link #mvParams mvParams list} so that user could see them and trigger edits if
	 * required
	 * 
	 * @param parameter
	 *            - Parameter which this parameter type belongs to
	 * @param task
	 *            - Task which owns this parameter
	 * @param dictionaryEntries
	 *            - dictionary entries from task context (may be empty)
	 */
	@Override
	public void init( Parameter parameter, MvTask task, Collection<DictionaryEntry> dictionaryEntries ) {

		if( parameter == null ) {
			throw new IllegalArgumentException( "Resource is null!." );
		}
		setParameter( parameter );

		if( task == null ) {
			throw new IllegalArgumentException( "Task is null!." );
		}
		setTask( task );

		if( dictionaryEntries == null ) {
			throw new IllegalArgumentException( "Data Dictionary is null!." );
		}
		setDictionaryEntries( dictionaryEntries );

		// Re-init rebuilds mvParams from the task, dropping unsaved edits.
		getMvParams().clear();
		/*
		 * Fill list of mvParams on init Will be used for managing values (e.g. saving to task)
		 */
		for( Parameter typeParameter : getParameters() ) {
			boolean found = false;
			// Reset for each type parameter, so only the first matching hidden task param of that
			// name is marked as the main value; later duplicates are added as secondary values.
			Set<String> paramNames = new HashSet<String>();
			for( MvParam param : getTask().getParameter() ) {

				// Stored task params for a type parameter are hidden and named "<parent>.<child>",
				// e.g. "os.type".
				if( BooleanUtils.toBoolean( param.getHidden() ) && param.getName().equals( generateParameterTypeName( typeParameter.getName() ) ) ) {
					found = true;
					addMvParam( typeParameter.getName(), param.getValue(), !paramNames.contains( param.getName() ), param.getEditionMode() );
					paramNames.add( param.getName() );
				}
			}

			if( !found ) {
				// A type parameter with no stored value is seeded from its default and marked as
				// the main value.
				addMvParam( typeParameter.getName(), typeParameter.getDefaultValue(), true, null );
			}
		}

	}

	private String generateParameterTypeName( String typeParameterName ) {

		return getParameter().getName() + "." + typeParameterName;
	}

	private void addMvParam( String name, String value, boolean mainValue, String editionMode ) {
		MvParam typeParam = new MvParam();
		typeParam.setName( name );
		typeParam.setValue( value );
		typeParam.setMainValue( mainValue );
		typeParam.setEditionMode( editionMode );
		typeParam.setParameterType( this );
		typeParam.setTypeParam( true );
		getMvParams().add( typeParam );
	}

	/**
	 * Saves parameter type parameters to task
	 * If task already has such a parameter it is overwritten
	 */
	protected void saveParameters() {

		/*
		 * For each parameter remove the corresponding hidden parameter from the task, then add it again with the
		 * current value
		 */

		if( CollectionUtils.isNotEmpty( getMvParams() ) ) {
			// New params are collected apart and appended after the loop, so the removal pass
			// never meets params added in this call.
			Collection<MvParam> taskParams = new ArrayList<MvParam>();
			for( MvParam taskParam : getMvParams() ) {
				for( Iterator<MvParam> iterator = getTask().getParameter().iterator(); iterator.hasNext(); ) {
					MvParam param = iterator.next();
					if( param.getName().equals( generateParameterTypeName( taskParam.getName() ) ) ) {
						// Every existing copy of the prefixed name is removed, so duplicates
						// collapse to one per mvParam entry on save.
						iterator.remove();
					}
				}
				MvParam param = new MvParam();
				param.setName( generateParameterTypeName( taskParam.getName() ) );
				param.setValue( taskParam.getValue() );
				param.setEditionMode( taskParam.getEditionMode() );
				param.setHidden( Boolean.TRUE.toString() );
				taskParams.add( param );
			}
			getTask().getParameter().addAll( taskParams );
		}
	}

	@Override
	public Parameter getParameter( MvParam typeParam ) {

		if( typeParam != null && CollectionUtils.isNotEmpty( getParameters() ) ) {
			for( Parameter parameter : getParameters() ) {
				if( parameter.getName().equals( typeParam.getName() ) ) {
					return parameter;
				}
			}

		}
		return null;
	}


	public void setParameter( Parameter parameter ) {
		this.parameter = parameter;
	}

	public Parameter getParameter() {
		return parameter;
	}

	public void setTask( MvTask task ) {
		this.task = task;
	}

	public MvTask getTask() {
		return task;
	}

	public Collection<DictionaryEntry> getDictionaryEntries() {
		return dictionaryEntries;
	}

	public void setDictionaryEntries( Collection<DictionaryEntry> dictionaryEntries ) {
		this.dictionaryEntries = dictionaryEntries;
	}

	@Override
	public List<Parameter> getParameters() {
		// Returns an empty list, never null, when no type parameters are configured.
		if( getParameter() != null && getParameter().getTypeParameters() != null && CollectionUtils.isNotEmpty( getParameter().getTypeParameters().getParameter() ) ) {
			return getParameter().getTypeParameters().getParameter();
		}
		return new ArrayList<Parameter>();
	}

	/**
	 * Helper method to set parameter value The value is a raw parameter value For root parameter the raw value is
	 * already replaced with data dictionary entries. For sub-type parameter the value is the value passed to task,
	 * typically a data dictionary key.
	 * 
	 * @param value
	 */
	protected void setParameterValue( String value ) {
		// Updates only the first task param with this parameter's name; nothing is added if none
		// exists.
		for( MvParam param : getTask().getParameter() ) {
			if( param.getName().equals( getParameter().getName() ) ) {
				param.setValue( value );
				return;
			}
		}
	}

	/**
	 * Helper method to retrieve parameter value The value is retrieved from the task passed to the object The value is
	 * not enriched with data dictionary entries
	 * 
	 * @return
	 */
	protected String getParameterValue() {
		for( MvParam param : getTask().getParameter() ) {
			if( param.getName().equals( getParameter().getName() ) ) {
				return param.getValue();
			}
		}
		return null;
	}

	/**
	 * Returns the value actually passed to plugin in RunnableTask objects Usually a step towards retrieving real value
	 * from data dictionary which could be different for specific target environments (and thus, not save serving as
	 * part of task configuration)
	 * 
	 * @param typeParameterName
	 * @return
	 */
	protected String getTaskParameterValue( String typeParameterName ) {
		// The type parameter's value names another task parameter, whose value is then resolved.
		String taskParameterName = getTypeParameterValue( typeParameterName );
		if( taskParameterName != null ) {
			for( MvParam param : getTask().getParameter() ) {
				if( param.getName().equals( taskParameterName ) ) {
					String paramValue = param.getValue();
					if(StringUtils.isNotBlank(paramValue)) {
						// Dictionary keys are replaced in collection order with case-sensitive
						// matching, so a value inserted by one entry can be replaced again by a
						// later entry.
						for(DictionaryEntry entry:getDictionaryEntries()) {
							if(paramValue.contains(entry.getKey())) {
								paramValue = Strings.CS.replace( paramValue, entry.getKey(), entry.getValue() );
							}
						}
						paramValue = OsUtils.replaceSystemPlaceHolders(paramValue);
					}
					// A blank value is returned as found, with no dictionary or system placeholder
					// replacement.
					return paramValue;
				}
			}
		}
		return null;
	}

	/**
	 * Returns the string of type parameter representing either MVParam value or parameter default value If there is no
	 * parameter with that name returns {@code null}
	 * 
	 * @param typeParameterName
	 *            - name of type parameter
	 * @return
	 */
	protected String getTypeParameterValue( String typeParameterName ) {
		if( StringUtils.isNotBlank( typeParameterName ) ) {
			// An edited or stored mvParam value takes precedence over the configured default.
			for( MvParam param : getMvParams() ) {
				if( param.getName().equals( typeParameterName ) ) {
					return param.getValue();
				}
			}

			for( Parameter parameter : getParameters() ) {
				if( parameter.getName().equals( typeParameterName ) ) {
					return parameter.getDefaultValue();
				}
			}
		}
		return null;

	}


	@Override
	public List<MvParam> getMvParams() {
		return mvParams;
	}

}
