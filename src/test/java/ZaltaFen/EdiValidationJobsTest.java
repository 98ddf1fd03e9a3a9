/*
 * Drives segment and loop occurrence reports and the container rule validator through a recording
 * listener, comparing each report as one pipe-joined line of code, message, position, segment
 * text, version, two code fields and line data. The rule tests walk each mode number with
 * different sets of present names to show that a report appears only when the rule is broken, and
 * that a counting listener tallies those reports.
 */
package ZaltaFen;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.Vector;
import org.junit.jupiter.api.Test;

class EdiValidationJobsTest {

	/**
	 * Flattens every reportError argument into one pipe-separated line, so a whole report can be
	 * compared as a single string.
	 */
	static class Recorder implements RowListener {
		final List<String> calls = new ArrayList<>();

		@Override
		public void reportError(int code, String msg, int pos, String seg, String ver, String x12, String detail,
				int line, int linePos, int lineLen) {
			calls.add(code + "|" + msg + "|" + pos + "|" + seg + "|" + ver + "|" + x12 + "|" + detail + "|" + line
					+ "|" + linePos + "|" + lineLen);
		}
	}

	/**
	 * Builds a validator by setting its mode and element-name list through setField; the mode
	 * number picks the rule, as eachRuleReportsABreakOnly maps out.
	 */
	static ContainerRuleValidator rule(int mode, String... names) throws Exception {
		ContainerRuleValidator v = new ContainerRuleValidator();
		v.setField("mode", mode);
		v.setField("elements", new Vector<>(List.of(names)));
		return v;
	}

	/**
	 * Presence of each element is decided by membership in the given names; position 3, segment N1
	 * and line values 4, 5 and 6 are fixed, so they recur in every expected report.
	 */
	static List<String> check(ContainerRuleValidator v, String... present) {
		Recorder r = new Recorder();
		v.validate(Set.of(present)::contains, 3, "N1", 4, 5, 6, r);
		return r.calls;
	}

	@Test
	void segmentReportsOccurrencesAndMissingWithTag() {
		SegmentNode n = new SegmentNode();
		n.setTag("N1");
		Recorder r = new Recorder();
		n.reportOccurrenceError(r, 2, 7, "N1*X", 1, 2);
		// A count of 3 right after 2 adds no report, so an excess over the maximum is told once;
		// the count of 0 then reports too few.
		n.reportOccurrenceError(r, 3, 8, "N1*Y", 1, 2);
		n.reportOccurrenceError(r, 0, 9, "", 1, 2);
		// The missing-segment text appends the segment being processed when that text is not
		// empty.
		n.reportMissing(r, 10, "PER*1", 1, 2);
		assertEquals(List.of(
				"32|Segment N1 has more occurrences that allowed by schema (1)|7|N1*X|000|5||0|1|2",
				"33|Segment N1 has fewer occurrences that allowed by schema (1)|9||000|I8||0|1|2",
				"30|The segment N1 with tag N1 is required, but was not found.(Error processing segment: PER*1)"
						+ "|10|PER*1|000|3||0|1|2"), r.calls);
		assertEquals("N1[1,1]", n.toString());
	}

	@Test
	void loopReportsItsOwnCodes() {
		SegmentNode n = new SegmentNode();
		// reset(2) switches the node to loop wording and codes, giving 4 and I7 where a segment
		// gives 5 and 3.
		n.reset(2);
		n.setTag("2000");
		Recorder r = new Recorder();
		n.reportOccurrenceError(r, 2, 1, "HL", 0, 0);
		n.reportMissing(r, 1, "", 0, 0);
		assertEquals(List.of(
				"32|Loop 2000 has more occurrences that allowed by schema (1)|1|HL|000|4||0|0|0",
				"31|The loop 2000 with tag 2000 is required, but was not found.|1||000|I7||0|0|0"), r.calls);
	}

	@Test
	void eachRuleReportsABreakOnly() throws Exception {
		// Every rule break shares position 3, segment N1, version 000 and field 8; the field after
		// it differs by rule.
		String tail = "|3|N1|000|8|";
		// Mode 2 wants all or none of the names, so A alone lists B and C as missing, while all
		// three or none pass.
		assertEquals(List.of("40|Paired rule validation failed. The following elements are missing from this container: B, C"
				+ tail + "1|4|5|6"), check(rule(2, "A", "B", "C"), "A"));
		assertEquals(List.of(), check(rule(2, "A", "B", "C"), "A", "B", "C"));
		assertEquals(List.of(), check(rule(2, "A", "B", "C")));
		// Mode 3 needs at least one name present, so an empty container fails and C alone passes.
		assertEquals(List.of("41|Required rule validation failed. At least one of the following elements must be present in this container: A, B, C"
				+ tail + "I9|4|5|6"), check(rule(3, "A", "B", "C")));
		assertEquals(List.of(), check(rule(3, "A", "B", "C"), "C"));
		// Mode 1 allows at most one, so A with C fails and B alone passes.
		assertEquals(List.of("42|Exclusion rule validation failed. Only one of the of the following elements can be present in this container: A, B, C"
				+ tail + "I12|4|5|6"), check(rule(1, "A", "B", "C"), "A", "C"));
		assertEquals(List.of(), check(rule(1, "A", "B", "C"), "B"));
		// Mode 4 reports the present names when more than one is present.
		assertEquals(List.of("46|One or None validation failed. Only one of the elements can be present or none should be present, but the following elements are present: B, C"
				+ tail + "I12|4|5|6"), check(rule(4, "A", "B", "C"), "B", "C"));
		assertEquals(List.of(), check(rule(4, "A", "B", "C"), "C"));
		// Mode 5 requires every other name once the first is present; B alone passes because A is
		// absent.
		assertEquals(List.of("43|Conditional rule validation failed. A is present, but the following elements are missing from this container: C"
				+ tail + "I12|4|5|6"), check(rule(5, "A", "B", "C"), "A", "B"));
		assertEquals(List.of(), check(rule(5, "A", "B", "C"), "B"));
		// Mode 6 needs at least one of the other names once the first is present.
		assertEquals(List.of("44|List Conditional rule validation failed. A is present, but none of the following elements could be found in this container: B, C"
				+ tail + "I12|4|5|6"), check(rule(6, "A", "B", "C"), "A"));
		assertEquals(List.of(), check(rule(6, "A", "B", "C"), "A", "C"));
		// Mode 7 forbids all other names once the first is present, but B and C without A pass.
		assertEquals(List.of("45|First, then None validation failed. Since element A is present, none of these elements can be present: B, C"
				+ tail + "I12|4|5|6"), check(rule(7, "A", "B", "C"), "A", "B", "C"));
		assertEquals(List.of(), check(rule(7, "A", "B", "C"), "B", "C"));
		// Mode 0 reports nothing.
		assertEquals(List.of(), check(rule(0, "A", "B"), "A"));
	}

	@Test
	void countingListenerCountsRuleBreaks() throws Exception {
		ContainerRuleValidator v = rule(3, "A", "B");
		RowCountingListener counter = new RowCountingListener();
		// Of the four sets only {A} meets the at-least-one rule for A and B, so the counter
		// reaches 3.
		for (Set<String> c : List.<Set<String>>of(Set.of(), Set.of("C"), Set.of("A"), Set.of("D")))
			v.validate(c::contains, 0, "", 0, 0, 0, counter);
		assertEquals(3, counter.getCount());
	}
}
