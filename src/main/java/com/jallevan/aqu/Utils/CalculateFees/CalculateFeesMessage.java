/*
 * Mutable nested holder for a fee calculation: Labels carries display text, Details carries the
 * figures for one academic term, and Summary carries totals, each exposed through plain getters
 * and setters. Every amount, hour count and label is a String, so nothing here parses, adds or
 * checks values; callers must convert the text and handle null or non-numeric values themselves.
 * Labels, Details and Summary, and the three classes nested in Labels, are non-static inner
 * classes. Each instance is therefore tied to an enclosing instance and must be created through
 * it, for example message.new Summary() or labels.new LabelsNotes().
 */
package com.jallevan.aqu.Utils.CalculateFees;

import java.util.ArrayList;

/**
 * Has only the implicit no-argument constructor, so all three parts start as null until a setter,
 * or direct field access from this package, fills them.
 */
public class CalculateFeesMessage {

    /**
     * Any of these three may be null. The getters return whatever was last set, and toString then
     * prints null for a missing part.
     */
    Labels labels ;
    Details more_details ;
    Summary summary ;

    @Override
    public String toString() {
        // Prints more_details, then summary, then labels, each through its own toString, so the
        // output nests every inner object; this order differs from the field declaration order.
        return "CalculateFeesMessage{" +
                "more_details=" + more_details +
                ", summary=" + summary +
                ", labels=" + labels +
                '}';
    }

    public Labels getLabels() {
        return labels;
    }

    public void setLabels(Labels labels) {
        this.labels = labels;
    }

    public Details getMore_details() {
        return more_details;
    }

    public void setMore_details(Details more_details) {
        this.more_details = more_details;
    }

    public Summary getSummary() {
        return summary;
    }

    public void setSummary(Summary summary) {
        this.summary = summary;
    }

    /**
     * Non-static inner class: besides its own fields it holds a hidden reference to the
     * CalculateFeesMessage it was created from, so that instance must exist first. Holds three
     * loose text strings plus three grouped label objects for notes, summary and details.
     */
    public class Labels{


        String statment_enter_hours ;
        String button_calculate ;
        /**
         * Separate from Summary.currency_type: setting one does not update the other, so the two
         * can differ.
         */
        String currency_type ;
        /**
         * Each grouped label object stays null until set, and Labels.toString then prints null for
         * it.
         */
        LabelsNotes labels_notes ;
        LabelsSummary labels_summery ;
        LabelsDetails labels_details ;




        public LabelsDetails getLabels_details() {
                    return labels_details;
                }

        public void setLabels_details(LabelsDetails labels_details) {
            this.labels_details = labels_details;
        }

        /**
         * The accessors keep the field's labels_summery spelling, so they are named
         * getLabels_summery and setLabels_summery.
         */
        public LabelsSummary getLabels_summery() {
                    return labels_summery;
                }

        public void setLabels_summery(LabelsSummary labels_summery) {
            this.labels_summery = labels_summery;
        }




        public String getStatment_enter_hours() {
            return statment_enter_hours;
        }

        public void setStatment_enter_hours(String statment_enter_hours) {
            this.statment_enter_hours = statment_enter_hours;
        }

        public String getButton_calculate() {
            return button_calculate;
        }

        public void setButton_calculate(String button_calculate) {
            this.button_calculate = button_calculate;
        }

        public String getCurrency_type() {
            return currency_type;
        }

        public void setCurrency_type(String currency_type) {
            this.currency_type = currency_type;
        }

        public LabelsNotes getLabels_notes() {
            return labels_notes;
        }

        public void setLabels_notes(LabelsNotes labels_notes) {
            this.labels_notes = labels_notes;
        }


        /**
         * Holds one d_-prefixed string for every Details field except academic_term, plus four
         * _note strings (total hours fees, required amount, deferred amount, previous balance)
         * that have no value field in Details. Nothing links a label to its Details value, so
         * pairing them is up to the caller. As an inner class of Labels, it can only be created
         * through an existing Labels instance.
         */
        public class LabelsDetails{

            String       d_register_fees ;
            String       d_hour_price ;
            String       d_total_hours_fees ;
            String       d_total_hours_fees_note ;
            String       d_registered_hours ;
            String       d_number_hours_to_register ;
            String       d_total_hours ;
            String       d_required_amount ;
            String       d_required_amount_note ;
            String       d_paid_amount ;
            String       d_exemption_grants ;
            String       d_deferred_amount ;
            String       d_deferred_amount_note ;
            String       d_previous_balance ;
            String       d_previous_balance_note ;
            String       d_financial_situation ;
            String       d_total_required_amount ;



            public String getD_register_fees() {
                return d_register_fees;
            }

            public void setD_register_fees(String d_register_fees) {
                this.d_register_fees = d_register_fees;
            }

            public String getD_hour_price() {
                return d_hour_price;
            }

            public void setD_hour_price(String d_hour_price) {
                this.d_hour_price = d_hour_price;
            }

            public String getD_total_hours_fees() {
                return d_total_hours_fees;
            }

            public void setD_total_hours_fees(String d_total_hours_fees) {
                this.d_total_hours_fees = d_total_hours_fees;
            }

            public String getD_total_hours_fees_note() {
                return d_total_hours_fees_note;
            }

            public void setD_total_hours_fees_note(String d_total_hours_fees_note) {
                this.d_total_hours_fees_note = d_total_hours_fees_note;
            }

            public String getD_registered_hours() {
                return d_registered_hours;
            }

            public void setD_registered_hours(String d_registered_hours) {
                this.d_registered_hours = d_registered_hours;
            }

            public String getD_number_hours_to_register() {
                return d_number_hours_to_register;
            }

            public void setD_number_hours_to_register(String d_number_hours_to_register) {
                this.d_number_hours_to_register = d_number_hours_to_register;
            }

            public String getD_total_hours() {
                return d_total_hours;
            }

            public void setD_total_hours(String d_total_hours) {
                this.d_total_hours = d_total_hours;
            }

            public String getD_required_amount() {
                return d_required_amount;
            }

            public void setD_required_amount(String d_required_amount) {
                this.d_required_amount = d_required_amount;
            }

            public String getD_required_amount_note() {
                return d_required_amount_note;
            }

            public void setD_required_amount_note(String d_required_amount_note) {
                this.d_required_amount_note = d_required_amount_note;
            }

            public String getD_paid_amount() {
                return d_paid_amount;
            }

            public void setD_paid_amount(String d_paid_amount) {
                this.d_paid_amount = d_paid_amount;
            }

            public String getD_exemption_grants() {
                return d_exemption_grants;
            }

            public void setD_exemption_grants(String d_exemption_grants) {
                this.d_exemption_grants = d_exemption_grants;
            }

            public String getD_deferred_amount() {
                return d_deferred_amount;
            }

            public void setD_deferred_amount(String d_deferred_amount) {
                this.d_deferred_amount = d_deferred_amount;
            }

            public String getD_deferred_amount_note() {
                return d_deferred_amount_note;
            }

            public void setD_deferred_amount_note(String d_deferred_amount_note) {
                this.d_deferred_amount_note = d_deferred_amount_note;
            }

            public String getD_previous_balance() {
                return d_previous_balance;
            }

            public void setD_previous_balance(String d_previous_balance) {
                this.d_previous_balance = d_previous_balance;
            }

            public String getD_previous_balance_note() {
                return d_previous_balance_note;
            }

            public void setD_previous_balance_note(String d_previous_balance_note) {
                this.d_previous_balance_note = d_previous_balance_note;
            }

            public String getD_financial_situation() {
                return d_financial_situation;
            }

            public void setD_financial_situation(String d_financial_situation) {
                this.d_financial_situation = d_financial_situation;
            }

            public String getD_total_required_amount() {
                return d_total_required_amount;
            }

            public void setD_total_required_amount(String d_total_required_amount) {
                this.d_total_required_amount = d_total_required_amount;
            }

            @Override
            public String toString() {
                // Lists all seventeen fields in declaration order, each wrapped in single quotes.
                // An unset field therefore prints as d_hour_price='null', which looks the same as
                // the text null.
                return "LabelsDetails{" +
                        "d_register_fees='" + d_register_fees + '\'' +
                        ", d_hour_price='" + d_hour_price + '\'' +
                        ", d_total_hours_fees='" + d_total_hours_fees + '\'' +
                        ", d_total_hours_fees_note='" + d_total_hours_fees_note + '\'' +
                        ", d_registered_hours='" + d_registered_hours + '\'' +
                        ", d_number_hours_to_register='" + d_number_hours_to_register + '\'' +
                        ", d_total_hours='" + d_total_hours + '\'' +
                        ", d_required_amount='" + d_required_amount + '\'' +
                        ", d_required_amount_note='" + d_required_amount_note + '\'' +
                        ", d_paid_amount='" + d_paid_amount + '\'' +
                        ", d_exemption_grants='" + d_exemption_grants + '\'' +
                        ", d_deferred_amount='" + d_deferred_amount + '\'' +
                        ", d_deferred_amount_note='" + d_deferred_amount_note + '\'' +
                        ", d_previous_balance='" + d_previous_balance + '\'' +
                        ", d_previous_balance_note='" + d_previous_balance_note + '\'' +
                        ", d_financial_situation='" + d_financial_situation + '\'' +
                        ", d_total_required_amount='" + d_total_required_amount + '\'' +
                        '}';
            }
        }




        /**
         * Holds one s_-prefixed string for each Summary field except currency_type, whose label
         * lives in Labels.currency_type, plus s_title, which has no counterpart in Summary.
         */
        public class LabelsSummary{


            String s_title ;
            String s_required_amount ;
            String s_paid_amount ;
            String s_required_for_guidance ;
            String s_required_for_registration ;


            public String getS_title() {
                return s_title;
            }

            public void setS_title(String s_title) {
                this.s_title = s_title;
            }

            public String getS_required_amount() {
                return s_required_amount;
            }

            public void setS_required_amount(String s_required_amount) {
                this.s_required_amount = s_required_amount;
            }

            public String getS_paid_amount() {
                return s_paid_amount;
            }

            public void setS_paid_amount(String s_paid_amount) {
                this.s_paid_amount = s_paid_amount;
            }

            public String getS_required_for_guidance() {
                return s_required_for_guidance;
            }

            public void setS_required_for_guidance(String s_required_for_guidance) {
                this.s_required_for_guidance = s_required_for_guidance;
            }

            public String getS_required_for_registration() {
                return s_required_for_registration;
            }

            public void setS_required_for_registration(String s_required_for_registration) {
                this.s_required_for_registration = s_required_for_registration;
            }

            @Override
            public String toString() {
                // Prints all five fields in declaration order; an unset field shows as 'null' in
                // quotes.
                return "LabelsSummary{" +
                        "s_title='" + s_title + '\'' +
                        ", s_required_amount='" + s_required_amount + '\'' +
                        ", s_paid_amount='" + s_paid_amount + '\'' +
                        ", s_required_for_guidance='" + s_required_for_guidance + '\'' +
                        ", s_required_for_registration='" + s_required_for_registration + '\'' +
                        '}';
            }
        }




        /**
         * A title, a single note_0 string and a list of further notes. note_0 and the list are
         * independent, so nothing adds note_0 to the list or keeps it out.
         */
        public class LabelsNotes{

            String note_title ;
            String note_0 ;
            /**
             * May be null or empty, and code that iterates it must handle both cases.
             */
            ArrayList<String> note ;


            @Override
            public String toString() {
                // The list part prints through ArrayList.toString: note=[a, b] for two entries,
                // note=[] when empty, and note=null when unset.
                return "LabelsNotes{" +
                        "note_title='" + note_title + '\'' +
                        ", note_0='" + note_0 + '\'' +
                        ", note=" + note +
                        '}';
            }

            /**
             * Returns the stored list itself, not a copy, so edits made through it change this
             * object. setNote likewise keeps the caller's list rather than copying it.
             */
            public ArrayList<String> getNote() {
                return note;
            }

            public void setNote(ArrayList<String> note) {
                this.note = note;
            }

            public String getNote_title() {
                return note_title;
            }

            public void setNote_title(String note_title) {
                this.note_title = note_title;
            }

            public String getNote_0() {
                return note_0;
            }

            public void setNote_0(String note_0) {
                this.note_0 = note_0;
            }
        }


        @Override
        public String toString() {
            // Each grouped label object prints through its own toString, so a full Labels dump
            // includes every note, summary and details label.
            return "Labels{" +
                    "statment_enter_hours='" + statment_enter_hours + '\'' +
                    ", button_calculate='" + button_calculate + '\'' +
                    ", currency_type='" + currency_type + '\'' +
                    ", labels_notes=" + labels_notes +
                    ", labels_summery=" + labels_summery +
                    ", labels_details=" + labels_details +
                    '}';
        }
    }



    /**
     * Figures for one academic term: hours and money amounts, all held as Strings. Values such as
     * total_hours_fees, required_amount and total_required_amount are stored separately, and
     * nothing here computes one from another. For example, setting hour_price to "100" and
     * registered_hours to "12" leaves total_hours_fees unchanged. Like the other parts, it needs
     * an enclosing CalculateFeesMessage to be created.
     */
    public class Details{

        String academic_term ;
        /**
         * Declared apart from the other fields, with its accessors placed before theirs; toString
         * still includes it, but prints it last.
         */
        String  total_hours_fees;

        public String getTotal_hours_fees() {
                    return total_hours_fees;
                }

        public void setTotal_hours_fees(String total_hours_fees) {
            this.total_hours_fees = total_hours_fees;
        }

        /**
         * Package-private like the rest, so classes in this package may set these directly and
         * bypass the setters. Each starts as null.
         */
        String registered_hours ;
                String total_hours ;
                String hour_price ;
                String register_fees ;
                String required_amount ;
                String paid_amount ;
                String exemption_grants ;
                String previous_balance ;
                String total_required_amount ;
                String deferred_amount ;
                /**
                 * A free-form string: no fixed set of values is enforced, so any text, or null, is
                 * accepted.
                 */
                String financial_situation ;
                String number_hours_to_register ;

        public String getAcademic_term() {
            return academic_term;
        }

        public void setAcademic_term(String academic_term) {
            this.academic_term = academic_term;
        }

        public String getRegistered_hours() {
            return registered_hours;
        }

        public void setRegistered_hours(String registered_hours) {
            this.registered_hours = registered_hours;
        }

        public String getTotal_hours() {
            return total_hours;
        }

        public void setTotal_hours(String total_hours) {
            this.total_hours = total_hours;
        }

        public String getHour_price() {
            return hour_price;
        }

        public void setHour_price(String hour_price) {
            this.hour_price = hour_price;
        }

        public String getRegister_fees() {
            return register_fees;
        }

        public void setRegister_fees(String register_fees) {
            this.register_fees = register_fees;
        }

        public String getRequired_amount() {
            return required_amount;
        }

        public void setRequired_amount(String required_amount) {
            this.required_amount = required_amount;
        }

        public String getPaid_amount() {
            return paid_amount;
        }

        public void setPaid_amount(String paid_amount) {
            this.paid_amount = paid_amount;
        }

        public String getExemption_grants() {
            return exemption_grants;
        }

        public void setExemption_grants(String exemption_grants) {
            this.exemption_grants = exemption_grants;
        }

        public String getPrevious_balance() {
            return previous_balance;
        }

        public void setPrevious_balance(String previous_balance) {
            this.previous_balance = previous_balance;
        }

        public String getTotal_required_amount() {
            return total_required_amount;
        }

        public void setTotal_required_amount(String total_required_amount) {
            this.total_required_amount = total_required_amount;
        }

        public String getDeferred_amount() {
            return deferred_amount;
        }

        public void setDeferred_amount(String deferred_amount) {
            this.deferred_amount = deferred_amount;
        }

        public String getFinancial_situation() {
            return financial_situation;
        }

        public void setFinancial_situation(String financial_situation) {
            this.financial_situation = financial_situation;
        }

        public String getNumber_hours_to_register() {
            return number_hours_to_register;
        }

        public void setNumber_hours_to_register(String number_hours_to_register) {
            this.number_hours_to_register = number_hours_to_register;
        }

        @Override
        public String toString() {
            // Prints total_required_amount under the key total_Required_amount, and prints
            // total_hours_fees last, after number_hours_to_register. Searches of logged output
            // must use these spellings and this order.
            return "Details{" +
                    "academic_term='" + academic_term + '\'' +
                    ", registered_hours='" + registered_hours + '\'' +
                    ", total_hours='" + total_hours + '\'' +
                    ", hour_price='" + hour_price + '\'' +
                    ", register_fees='" + register_fees + '\'' +
                    ", required_amount='" + required_amount + '\'' +
                    ", paid_amount='" + paid_amount + '\'' +
                    ", exemption_grants='" + exemption_grants + '\'' +
                    ", previous_balance='" + previous_balance + '\'' +
                    ", total_Required_amount='" + total_required_amount + '\'' +
                    ", deferred_amount='" + deferred_amount + '\'' +
                    ", financial_situation='" + financial_situation + '\'' +
                    ", number_hours_to_register='" + number_hours_to_register + '\'' +
                    ", total_hours_fees='" + total_hours_fees + '\'' +
                    '}';
        }
    }





    /**
     * Totals: the required amount, the paid amount, and the amounts required for guidance and for
     * registration, plus a currency_type. As in Details, no value is derived from another, and
     * each holds whatever was last set.
     */
    public class Summary{

        String required_amount ;
       String  paid_amount ;
       String  required_for_guidance ;
       /**
        * Independent of Labels.currency_type; the two are set separately and are not kept in step.
        */
       String  currency_type ;
       String  required_for_registration ;

        public String getCurrency_type() {
            return currency_type;
        }

        public void setCurrency_type(String currency_type) {
            this.currency_type = currency_type;
        }

        public String getPaid_amount() {
            return paid_amount;
        }

        public void setPaid_amount(String paid_amount) {
            this.paid_amount = paid_amount;
        }

        /**
         * Returns the stored text as is, so a value like "1,500.00" reaches the caller unparsed,
         * and any number format must be handled by the caller.
         */
        public String getRequired_amount() {
                    return required_amount;
                }

        public void setRequired_amount(String required_amount) {
            this.required_amount = required_amount;
        }

        public String getRequired_for_guidance() {
            return required_for_guidance;
        }

        public void setRequired_for_guidance(String required_for_guidance) {
            this.required_for_guidance = required_for_guidance;
        }

        public String getRequired_for_registration() {
            return required_for_registration;
        }

        public void setRequired_for_registration(String required_for_registration) {
            this.required_for_registration = required_for_registration;
        }

        @Override
        public String toString() {
            // Prints paid_amount before required_amount, the reverse of their declaration order,
            // then the other three in declaration order. An unset value appears as 'null' in
            // quotes.
            return "Summary{" +
                    "paid_amount='" + paid_amount + '\'' +
                    ", required_amount='" + required_amount + '\'' +

                    ", required_for_guidance='" + required_for_guidance + '\'' +
                    ", currency_type='" + currency_type + '\'' +
                    ", required_for_registration='" + required_for_registration + '\'' +
                    '}';
        }
    }



}
