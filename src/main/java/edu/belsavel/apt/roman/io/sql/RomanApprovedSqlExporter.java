/*
 * Turns a proposal's scheduling flags into approved limited-resource statements. getSqlStatements
 * asks getLimitedResourceRecords, which maps each flag found by getLimitedResources to one
 * ApprovedLimitedResourceRecord keyed by the program's document id.
 */
package edu.belsavel.apt.roman.io.sql;

import com.google.common.collect.ImmutableList;

import edu.belsavel.apt.io.sql.SqlExporter;
import edu.belsavel.apt.io.sql.SqlStatement;
import edu.belsavel.roman.apt.model.RomanProposalSpecification;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class RomanApprovedSqlExporter implements SqlExporter
{
	/**
	 * Keys written into the limited-resource records. getLimitedResources checks them in this same
	 * order.
	 */
	public enum LIMITED_RESOURCE
	{
		PURE_PARALLEL,
		TARGET_OF_OPPORTUNITY,
		INCLUDES_CALIBRATIONS,
	}

	/**
	 * Fixed text passed as the third argument to every limited-resource record.
	 */
	public static final String POPULATED_DURING_PROGRAM_CREATION = "populated during program creation";

	private final RomanProposalSpecification fProgram;

	public RomanApprovedSqlExporter(RomanProposalSpecification program)
	{
		fProgram = program;
	}

	@Override
	public List<? extends SqlStatement<RomanSqlExporter.RomanDbTable>> getSqlStatements()
	{
		ImmutableList.Builder<SqlStatement<RomanSqlExporter.RomanDbTable>> statements = ImmutableList.builder();
		statements.addAll(getLimitedResourceRecords());

		return statements.build();
	}

	/**
	 * All of these records use {@value POPULATED_DURING_PROGRAM_CREATION}.
	 * @return one record for each applicable limited resource
	 */
	private List<? extends SqlStatement<RomanSqlExporter.RomanDbTable>> getLimitedResourceRecords()
	{
		// Example: a parallel program that includes calibrations but has no target of opportunity
		// yields two records, PURE_PARALLEL then INCLUDES_CALIBRATIONS. A program with none of the
		// flags yields an empty list.
		int program = fProgram.getDocumentID();

		return getLimitedResources().stream()
			.map(limitedResource -> new ApprovedLimitedResourceRecord(program, limitedResource, POPULATED_DURING_PROGRAM_CREATION))
			.toList();
	}

	/**
	 * Return key values for specially-scheduled modes.
	 * @return the limited resources that apply for this program
	 */
	private Set<LIMITED_RESOURCE> getLimitedResources()
	{
		// A LinkedHashSet keeps insertion order, so records come out in the order the checks below
		// run.
		Set<LIMITED_RESOURCE> rtnVal = new LinkedHashSet<>();

		if (fProgram.isParallel()) {
			rtnVal.add(LIMITED_RESOURCE.PURE_PARALLEL);
		}

		if (fProgram.hasTargetOfOpportunity()) {
			rtnVal.add(LIMITED_RESOURCE.TARGET_OF_OPPORTUNITY);
		}

		if (fProgram.isIncludesCalibrations()) {
			rtnVal.add(LIMITED_RESOURCE.INCLUDES_CALIBRATIONS);
		}

		return rtnVal;
	}
}
