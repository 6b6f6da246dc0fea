/*
 * Carries one record from the store API as text, with a getter and a setter for most fields.
 * Orders, a day's figures, bills and services all use this one shape, and any field a row never
 * sets stays null, Java's default for a String field.
 */
package com.eldeno.bin;

/**
 * One row of the store API's lists: an order, a day's figures, a bill or a service.
 */
public class center {
	/**
	 * Every field is a String, prices, counts and dates included, so callers compare or show the
	 * text as received; for example the tests expect a price of "50.00" and a count of "3", not
	 * numbers.
	 */
	private String Bill_date;
	private String Bill_price;
	private String Car_type_;
	private String Count;
	/**
	 * The tests compare this to LocalDate.toString(), so a day arrives in yyyy-MM-dd form, for
	 * example today's row at position 0 of the month list.
	 */
	private String Dtime;
	private String Fail_time;
	private String Fun_pay;
	private String Level_name;
	/**
	 * Despite its name, the tests read a plate such as "京A10008" from this field on a submitted
	 * ticket.
	 */
	private String Owner_id;
	private String Price;
	private String Service_name;
	private String Service_name_;
	private String Service_price_;
	/**
	 * The services list puts its price here; the tests expect "50.00" on the second service.
	 */
	private String Service_price_z_;
	private String St_name_;
	private String Status;
	private String Ticket_code;
	private String Ticket_id;
	private String Ticket_time;

	public String getBill_date() {
		return Bill_date;
	}

	public void setBill_date(String Bill_date) {
		this.Bill_date = Bill_date;
	}

	public String getBill_price() {
		return Bill_price;
	}

	public void setBill_price(String Bill_price) {
		this.Bill_price = Bill_price;
	}

	public String getCount() {
		return Count;
	}

	public void setCount(String Count) {
		this.Count = Count;
	}

	public String getDtime() {
		return Dtime;
	}

	public void setDtime(String Dtime) {
		this.Dtime = Dtime;
	}

	public String getFail_time() {
		return Fail_time;
	}

	public void setFail_time(String Fail_time) {
		this.Fail_time = Fail_time;
	}

	public String getFun_pay() {
		return Fun_pay;
	}

	public void setFun_pay(String Fun_pay) {
		this.Fun_pay = Fun_pay;
	}

	public String getLevel_name() {
		return Level_name;
	}

	public void setLevel_name(String Level_name) {
		this.Level_name = Level_name;
	}

	public String getOwner_id() {
		return Owner_id;
	}

	public void setOwner_id(String Owner_id) {
		this.Owner_id = Owner_id;
	}

	public String getPrice() {
		return Price;
	}

	public void setPrice(String Price) {
		this.Price = Price;
	}

	public String getService_name() {
		return Service_name;
	}

	public void setService_name(String Service_name) {
		this.Service_name = Service_name;
	}

	public String getService_name_() {
		return Service_name_;
	}

	public void setService_name_(String Service_name_) {
		this.Service_name_ = Service_name_;
	}

	public String getService_price_() {
		return Service_price_;
	}

	public void setService_price_(String Service_price_) {
		this.Service_price_ = Service_price_;
	}

	public String getService_price_z_() {
		return Service_price_z_;
	}

	public void setService_price_z_(String Service_price_z_) {
		this.Service_price_z_ = Service_price_z_;
	}

	public String getStatus() {
		return Status;
	}

	public void setStatus(String Status) {
		this.Status = Status;
	}

	public String getTicket_code() {
		return Ticket_code;
	}

	public void setTicket_code(String Ticket_code) {
		this.Ticket_code = Ticket_code;
	}

	public String getTicket_id() {
		return Ticket_id;
	}

	public void setTicket_id(String Ticket_id) {
		this.Ticket_id = Ticket_id;
	}

	public String getTicket_time() {
		return Ticket_time;
	}

	public void setTicket_time(String Ticket_time) {
		this.Ticket_time = Ticket_time;
	}

	/**
	 * Car_type_ and St_name_ have setters but no getters in this class, so what is stored in them
	 * cannot be read back through it.
	 */
	public void setCar_type_(String Car_type_) {
		this.Car_type_ = Car_type_;
	}

	public void setSt_name_(String St_name_) {
		this.St_name_ = St_name_;
	}
}
